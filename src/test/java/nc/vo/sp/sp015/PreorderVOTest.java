/*
 * Checks that a two-line preorder with its head and line fields filled passes validate, and that
 * blanking one line's quantity makes validate throw a ValidationException naming that field.
 */
package nc.vo.sp.sp015;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import nc.vo.pub.ValidationException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import org.junit.jupiter.api.Test;

class PreorderVOTest {
	static PreorderVO bill() {
		PreorderVO vo = new PreorderVO(2);
		vo.getHeaderVO().setPk_corp("1001");
		vo.getHeaderVO().setAttributeValue("ccustomerid", "CUST0000000000000001");
		vo.getHeaderVO().setDbilldate(new UFDate("2026-12-24"));
		for (int i = 0; i < 2; i++) {
			vo.getBodyVO()[i].setAttributeValue("cinventoryid", "INV00000000000000001");
			vo.getBodyVO()[i].setAttributeValue("nnumber", "" + (i + 1));
		}
		return vo;
	}

	@Test
	void validatesHeaderAndLinesAndRefusesAnEmptyRequiredField() throws Exception {
		PreorderVO vo = bill();
		vo.validate();
		assertEquals(new UFDouble(2), vo.getBodyVO()[1].getNnumber());

		// The test expects validate to treat an empty string as a missing quantity.
		vo.getBodyVO()[1].setAttributeValue("nnumber", "");
		ValidationException e = assertThrows(ValidationException.class, vo::validate);
		assertEquals("nnumber 不能为空", e.getMessage());
	}

}
