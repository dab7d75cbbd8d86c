/*
 * Stand-in for the platform's bill template: the head, body and tail items of one bill type,
 * read from the layout resource /templet/<billtype>.txt. Each line there is
 * "head|body|tail key type flags [loadformula]": type is string, integer, decimal, date, boolean, ref (or
 * ref:<reference model class>, or ref=<id item> for a body reference whose chosen key fills that item) or combo;
 * the flags are s (shown), e (editable) and n (required); the load formula, when there, fills the
 * item as a bill is loaded.
 */
package nc.vo.pub.bill;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillTempletVO {
	private final List<String[]> items = new ArrayList<String[]>();

	public BillTempletVO(String billType) {
		InputStream in = BillTempletVO.class.getResourceAsStream("/templet/" + billType + ".txt");
		if (in == null)
			throw new IllegalArgumentException("no template for bill type " + billType);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
					items.add(line.split("\\s+"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Items as {position, key, type, flags, load formula}, as far as the line gives them. */
	public List<String[]> getItems() {
		return items;
	}
}
