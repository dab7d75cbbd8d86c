/* Stand-in for the supply-chain interface of a bill whose user-defined items are checked. */
package nc.vo.scm.pub;

public interface IscmDefCheckVO {
	String getPk_corp();

	String getCbilltypecode();
}
