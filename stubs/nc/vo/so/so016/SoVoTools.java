/*
 * Stand-in for the sale module's server formulas. Each formula reads "field->getColValue(table,
 * column,keycolumn,keyfield)" or "field->getColValue2(table,column,key1column,key1field,
 * key2column,key2field)": the field takes the column of the table row whose keys equal the VO's fields.
 */
package nc.vo.so.so016;

import java.util.ArrayList;
import java.util.List;

import nc.bs.scm.pub.smart.SmartDMO;
import nc.vo.pub.CircularlyAccessibleValueObject;

public class SoVoTools {
	public static void execFormulasAtBs(String[] formulas, CircularlyAccessibleValueObject[] vos) throws Exception {
		SmartDMO dmo = new SmartDMO();
		for (String formula : formulas) {
			String target = formula.substring(0, formula.indexOf("->")).trim();
			String[] args = formula.substring(formula.indexOf('(') + 1, formula.lastIndexOf(')')).split(",");
			for (CircularlyAccessibleValueObject vo : vos) {
				StringBuilder sql = new StringBuilder("select ").append(args[1].trim()).append(" from ").append(args[0].trim());
				List<Object> keys = new ArrayList<Object>();
				for (int i = 2; i + 1 < args.length; i += 2) {
					sql.append(i == 2 ? " where " : " and ").append(args[i].trim()).append(" = ?");
					keys.add(vo.getAttributeValue(args[i + 1].trim()));
				}
				List<Object[]> rows = dmo.query(sql.toString(), keys);
				vo.setAttributeValue(target, rows.isEmpty() ? null : rows.get(0)[0]);
			}
		}
	}
}
