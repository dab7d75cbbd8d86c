/*
 * Starts the preorder window as a standalone Swing frame. open() fills the client environment and
 * the nc.bs.user property, then builds and initialises the UI, and main shows the frame on the
 * event thread.
 */
package nc.ui.sp.sp015;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import nc.ui.pub.ClientEnvironment;
import nc.vo.bd.CorpVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.sm.UserVO;

/**
 * 预订单窗口的启动：登录用户、公司、业务日期记入客户端环境（服务端用户同此），在本进程中打开
 * 功能节点 40060207 的 PreOrderUI；服务端与嵌入数据库在第一次调用时启动。
 */
public class PreOrderMain {
	static final String USER = "u0001";
	static final String CORP = "1000";

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> open().setVisible(true));
	}

	/** 建立会话并打开窗口；关闭时按 onClosing 的结果决定是否退出 */
	static JFrame open() {
		System.setProperty("nc.bs.user", USER);
		ClientEnvironment env = ClientEnvironment.getInstance();
		env.setUser(new UserVO(USER, USER));
		env.setCorporation(new CorpVO(CORP, CORP));
		// The date text is LocalDate's ISO year-month-day form.
		env.setDate(new UFDate(java.time.LocalDate.now().toString()));
		PreOrderUI ui = new PreOrderUI();
		ui.setModuleCode("40060207");
		ui.initialize();
		JFrame frame = new JFrame(ui.getNodeCode());
		// The frame does nothing on the close button by itself, so the listener below can keep it
		// open when onClosing returns false.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (ui.onClosing())
					frame.dispose();
			}
		});
		frame.getContentPane().add(ui);
		frame.setSize(1000, 700);
		return frame;
	}
}
