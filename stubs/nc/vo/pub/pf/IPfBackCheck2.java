/* Stand-in for the platform's interface of a bill that is checked against its state before the edit. */
package nc.vo.pub.pf;

import nc.vo.pub.AggregatedValueObject;

public interface IPfBackCheck2 {
	AggregatedValueObject getOldVO();
}
