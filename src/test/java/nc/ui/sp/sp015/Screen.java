package nc.ui.sp.sp015;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the window as a user does, on the event thread; message boxes are answered as queued (first button by default) and their texts kept. */
final class Screen {
	final List<String> messages = new ArrayList<String>();
	final Deque<Consumer<JDialog>> answers = new ArrayDeque<Consumer<JDialog>>();
	final JFrame frame;
	final PreOrderUI ui;

	Screen() {
		JFrame[] opened = new JFrame[1];
		run(() -> {
			opened[0] = PreOrderMain.open();
			opened[0].setVisible(true);
		});
		frame = opened[0];
		ui = (PreOrderUI) frame.getContentPane().getComponent(0);
	}

	/** presses the toolbar button, or the item of an open button menu, with this text */
	void press(String text) {
		run(() -> {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w.isShowing() ? find(w, AbstractButton.class, c -> c.isShowing() && text.equals(c.getText())) : null;
				if (b != null) {
					b.doClick();
					return;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	/** types a head value and leaves the field, as the card reports it */
	void head(String key, Object value) {
		run(() -> {
			nc.ui.pub.bill.BillItem item = ui.getBillCardPanel().getHeadItem(key);
			Object old = item.getValueObject();
			item.setValue(value);
			ui.afterEdit(new nc.ui.pub.bill.BillEditEvent(item.getComponent(), old, item.getValueObject(), key, -1, item.getPos()));
		});
	}

	/** types a value into a body cell, which the card must let the user edit */
	void cell(int row, String key, Object value) {
		run(() -> {
			javax.swing.JTable table = ui.getBillCardPanel().getBillTable();
			int col = table.convertColumnIndexToView(ui.getBillCardPanel().getBillModel().getBodyColByKey(key));
			if (!table.editCellAt(row, col))
				throw new AssertionError(key + " of row " + row + " is not editable");
			((javax.swing.text.JTextComponent) table.getEditorComponent()).setText(String.valueOf(value));
			table.getCellEditor().stopCellEditing();
		});
	}

	/** runs the step on the event thread and answers the message boxes it opens */
	void run(Runnable step) {
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				done.set(true);
			}
		});
		long end = System.currentTimeMillis() + 60000;
		while (!done.get()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("step did not end; messages " + messages);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JDialog dialog = (JDialog) w;
					JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
					if (pane != null)
						messages.add(String.valueOf(pane.getMessage()));
					Consumer<JDialog> answer = answers.isEmpty() ? d -> button(d, 0).doClick() : answers.poll();
					SwingUtilities.invokeLater(() -> answer.accept(dialog));
					for (long until = System.currentTimeMillis() + 5000; dialog.isShowing() && System.currentTimeMillis() < until;)
						sleep(20);
				}
			sleep(20);
		}
		if (failure.get() != null)
			throw new AssertionError(failure.get());
	}

	/** the n-th button of a dialog */
	static AbstractButton button(JDialog dialog, int n) {
		List<javax.swing.JButton> buttons = new ArrayList<javax.swing.JButton>();
		collect(dialog, javax.swing.JButton.class, buttons);
		buttons.removeIf(b -> b instanceof javax.swing.plaf.basic.BasicArrowButton);
		return buttons.get(n);
	}

	static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		List<T> all = new ArrayList<T>();
		collect(root, type, all);
		for (T c : all)
			if (test.test(c))
				return c;
		return null;
	}

	private static <T extends Component> void collect(Container root, Class<T> type, List<T> into) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				into.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, into);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
