/* Stand-in for the platform's parameter of one action run, handed to the action script. */
package nc.vo.pub.compiler;

import java.io.Serializable;

import nc.vo.pub.AggregatedValueObject;

@SuppressWarnings("serial")
public class PfParameterVO implements Serializable {
	/** the bill the action runs on */
	public AggregatedValueObject m_preValueVo;

	/** what the caller handed along with the bill (e.g. an assistant parameter) */
	public Object m_userObj;

	/** the user key carried in the action code ("UNAPPROVE" + user key), else null */
	public String m_operator;

	/** the caller's working date, yyyy-MM-dd */
	public String m_currentDate;
}
