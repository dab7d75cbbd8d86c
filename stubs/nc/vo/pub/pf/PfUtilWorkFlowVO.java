/* Stand-in for the platform's workflow data handed along with an action; nothing here reads it. */
package nc.vo.pub.pf;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PfUtilWorkFlowVO implements Serializable {
}
