/* Stand-in: SKELETON */
package nc.itf.uap.sf;

public interface ICreateCorpQueryService {
}
