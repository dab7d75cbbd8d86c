/*
 * Keeps the body rows of a bill card consistent with its header and configures the card template.
 * New rows get defaults copied from header reference fields, and inventory data is mapped onto a
 * row. For each row, cinventoryid1 is resolved through one batched lookup per call. Template setup
 * applies decimal digits from the BD501–BD505 fields and custom-item definitions from
 * headdefs/bodydefs to a BillData. Those fields must be assigned before setCardPanelByPara and
 * setCardPanelByOther run, because a null field makes them skip that step.
 */
package nc.ui.sp.sp015;
import java.util.ArrayList;
import nc.ui.pf.query.ICheckRetVO;
import nc.ui.pub.ButtonObject;
import nc.ui.pub.beans.UIRefPane;
import nc.ui.pub.bill.BillData;
import nc.ui.pub.bill.BillTableMouseListener;
import nc.ui.pub.bill.BillTotalListener;
import nc.ui.pub.bill.IBillModelSortPrepareListener;
import nc.ui.pub.linkoperate.ILinkAdd;
import nc.ui.pub.linkoperate.ILinkApprove;
import nc.ui.pub.linkoperate.ILinkMaintain;
import nc.ui.pub.linkoperate.ILinkQuery;
import nc.ui.scm.print.IFreshTsListener;
import nc.ui.scm.pub.bill.IBillExtendFun;
import nc.ui.scm.pub.ctrl.BillLineInfoListener;
import nc.ui.scm.pub.template1.SCMBillUI;
import nc.ui.so.so001.panel.bom.BillTools;
import nc.ui.so.so001.panel.card.SOBillCardTools;
import nc.vo.bd.def.DefVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;
import nc.vo.scm.ic.bill.InvVO;
import nc.vo.scm.pub.SCMEnv;
import nc.vo.sp.sp015.PreOrderBillStatus;

/**
 * 销售预订单界面。
 */

public class PreOrderUI extends SCMBillUI
		implements PreOrderBillStatus, ILinkQuery, ILinkAdd, ILinkMaintain,
		ICheckRetVO, IBillExtendFun, ILinkApprove,
		BillTableMouseListener,
		IBillModelSortPrepareListener,
		BillTotalListener, BillLineInfoListener, IFreshTsListener {

	// 常量 - 零
	protected static final UFDouble zero = new UFDouble(0.0);
	/**
	 * Written as scalefactor when the main and assist units match, and always as nqtscalefactor in
	 * setBodyValueByInvVO; zero above is the default narrnum.
	 */
	protected static final UFDouble one=new UFDouble(1.0);

	/**
	 * Decimal digits for the nnumber, nquoteunitnum and narrnum columns in setCardPanelByPara;
	 * when null, those columns keep the template's precision.
	 */
	protected Integer BD501;
	/**
	 * Decimal digits for npacknumber; when null, it is left unchanged.
	 */
	protected Integer BD502;
	/**
	 * Decimal digits for scalefactor and nqtscalefactor.
	 */
	protected Integer BD503;
	/**
	 * Decimal digits for every price and amount column listed in setCardPanelByPara.
	 */
	protected Integer BD505;
	/**
	 * Written into nnumber of each row that setBodyDefaultData fills.
	 */
	protected UFDouble SO_34;


	/**
	 * When non-null, setCardPanelByOther applies these definitions to the header vdef items; when
	 * null, that step is skipped.
	 */
	DefVO[] headdefs = null;

	/**
	 * Same as headdefs, but applied to the body vdef items.
	 */
	DefVO[] bodydefs = null;

	/**
	 * 设置表体指定行的缺省数值。
	 */
	public void setBodyDefaultData(int row) {
		// 新增表体的默认数据
		// 币种
		String ccurrencytypeid = (String) this.getBillCardPanel()
				.getHeadItem("ccurrencytypeid").getValueObject();
		// The header currency is copied only when it is non-blank, so a blank header leaves the
		// row's existing currency in place.
		if (ccurrencytypeid != null && ccurrencytypeid.trim().length() > 0)
			this.getBillCardPanel().setBodyValueAt(ccurrencytypeid, row,
					"ccurrencytypeid");

		// 汇率
		String nexchangeotobrate = (String) this.getBillCardPanel()
				.getHeadItem("nexchangeotobrate").getValueObject();
		// The header keeps the rate as a string, which is converted to UFDouble for the body cell.
		if (nexchangeotobrate != null && nexchangeotobrate.trim().length() > 0)
			this.getBillCardPanel().setBodyValueAt(new UFDouble(nexchangeotobrate),
					row, "nexchangeotobrate");

		// 收货客户，表体的公司PK
		UIRefPane refCalbody = ((UIRefPane) getBillCardPanel()
				.getHeadItem("creceiptcustomerid").getComponent());
		// Without a selected customer, creceiptcorpid and creceiptcustomername of the row are not
		// touched.
		if (refCalbody.getRefPK() != null) {
			this.getBillCardPanel().setBodyValueAt(refCalbody.getRefPK(), row,
					"creceiptcorpid");
			this.getBillCardPanel().setBodyValueAt(refCalbody.getRefName(),
					row, "creceiptcustomername");
		}

		// 收货客户的地址
		UIRefPane refVreceiveaddress = ((UIRefPane) getBillCardPanel()
				.getHeadItem("vreceiveaddress").getComponent());
		// 如果是参照.放的一定是编码
		if (refVreceiveaddress.getRefPK() != null) {
			// setCardPanelByOther sets this reference to return codes, so a picked address is
			// stored by code and not by PK.
			this.getBillCardPanel().setBodyValueAt(refVreceiveaddress.getRefCode(),
					row, "vreceiveaddress");// 其实是放编码
		} else { // 如果是录入的
			// With no PK, the address was typed by hand, and the raw text of the field is stored
			// instead.
			String vreceiveaddress = ((UIRefPane) getBillCardPanel()
					.getHeadItem("vreceiveaddress").getComponent())
					.getUITextField().getText();
			this.getBillCardPanel().setBodyValueAt(vreceiveaddress, row,
					"vreceiveaddress");// 其实是放汉字
		}

		// 收货地区，表体取参照的即时状态，而不是跟着表头品
		UIRefPane refarea = ((UIRefPane) getBillCardPanel()
				.getHeadItem("creceiptareaid").getComponent());
		// Written with no null check, so an empty header area also blanks the row's area PK and
		// name.
		this.getBillCardPanel().setBodyValueAt(refarea.getRefPK(), row,
				"creceiptareaid");
		this.getBillCardPanel().setBodyValueAt(refarea.getRefName(), row,
				"creceiptareaname");

		// 收货地点，表体取参照的即时状态，而不是跟着表头品
		UIRefPane crecaddrnode = ((UIRefPane) getBillCardPanel()
				.getHeadItem("crecaddrnode").getComponent());
		this.getBillCardPanel().setBodyValueAt(crecaddrnode.getRefPK(), row,
				"crecaddrnode");
		this.getBillCardPanel().setBodyValueAt(crecaddrnode.getRefName(), row,
				"crecaddrnodename");

		// 折扣率
		String ndiscountrate = (String) this.getBillCardPanel()
				.getHeadItem("ndiscountrate").getValueObject();
		// A blank header discount gives the row 100, the same default used for nitemdiscountrate
		// below.
		if (ndiscountrate != null && ndiscountrate.trim().length() != 0)
			this.getBillCardPanel().setBodyValueAt(new UFDouble(ndiscountrate), row,
					"ndiscountrate");
		else
			this.getBillCardPanel().setBodyValueAt(new UFDouble(100.0), row,
					"ndiscountrate");

		// 单品折扣
		this.getBillCardPanel().setBodyValueAt(new UFDouble(100.0), row,
				"nitemdiscountrate");

		// 库存组织
		if (this.getBillCardPanel().getBodyValueAt(row, "cadvisecalbody") == null
				|| this.getBillCardPanel().getBodyValueAt(row,
						"cadvisecalbody").toString().trim().length() == 0) {
			// Runs only when cadvisecalbody is empty; ccalbodyid is then taken from getBodyValue
			// for calbodyid. The kucun block below can still overwrite it.
			this.getBillCardPanel().setBodyValueAt(
					this.getBodyValue(row, "calbodyid"),
					row, "ccalbodyid");
		}

		// 收货时间
		this.getBillCardPanel().setBodyValueAt("00:00:00", row,
				"dreceivetime");

		// 收货日期
		this.getBillCardPanel().setBodyValueAt(this.getClientEnvironment().getDate(),
				row, "dreceivedate");

		// 发货时间
		this.getBillCardPanel().setBodyValueAt("00:00:00", row,
				"dsendtime");

		// 发货日期
		this.getBillCardPanel().setBodyValueAt(this.getClientEnvironment().getDate(), row,
				"dsenddate");

		// 订货数量
		this.getBillCardPanel().setBodyValueAt(SO_34, row,
				"nnumber");
		// 安排数量
		this.getBillCardPanel().setBodyValueAt(zero, row,
				"narrnum");
		// 公司
		if (this.getBillCardPanel().getBodyValueAt(row,
				"pk_corp") == null)
			this.getBillCardPanel().setBodyValueAt(this.getCorpPrimaryKey(), row,
					"pk_corp");

		// 订货公司
		this.getBillCardPanel().setBodyValueAt(this.getCorpPrimaryKey(), row,
				"cordercorpid");

		// 行关闭
		this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
				"blineclose");

		// 表头库存组织带入表体所有行
		UIRefPane refpane = ((UIRefPane) getBillCardPanel()
				.getHeadItem("kucun").getComponent());
		// A selected header kucun overwrites ccalbodyid and cadvisecalbody on every table row, not
		// just the row being defaulted.
		if (refpane.getRefPK() != null) {
			int rows = this.getBillCardPanel().getBillTable().getRowCount();
			for (int i = 0; i < rows; i++) {
				this.getBillCardPanel().setBodyValueAt(refpane.getRefPK(), i,
								"ccalbodyid");
				this.getBillCardPanel().setBodyValueAt(refpane.getRefName(), i,
						"cadvisecalbody");
			}
		}

		// 表头仓库带入表体所有行
		UIRefPane refpaneck = ((UIRefPane) getBillCardPanel()
				.getHeadItem("cangku").getComponent());
		// Likewise, a selected header cangku overwrites the warehouse PK and name on every row.
		if (refpaneck.getRefPK() != null) {
			int rrow = this.getBillCardPanel().getBillTable().getRowCount();
			for (int i = 0; i < rrow; i++) {
				this.getBillCardPanel().setBodyValueAt(refpaneck.getRefPK(), i,
								"cbodywarehouseid");
				this.getBillCardPanel().setBodyValueAt(refpaneck.getRefName(), i,
							"cbodywarehousename");
			}
		}
	}

	/** 
	 * 设置表体新增行缺省数值 。
	 */
	public void setBodyDefaultData(int istartrow, int iendrow) {
		// 新增表体的默认数据
		for (int i = istartrow; i < iendrow; i++) {
			// The end index is exclusive. For example, (3, 5) defaults rows 3 and 4, and iendrow
			// <= istartrow does nothing.
			setBodyDefaultData(i);
		}
	}

	/**
	 * 根据表体的值设置存货VO的自由辅助属性。
	 * 
	 * @param row
	 *            int
	 * @param voInv
	 *            nc.vo.scm.ic.bill.InvVO
	 */
	protected void setBodyFreeValue(int row, InvVO voInv) {
		// 查找Free (0..5)
		if (voInv != null) {

			// Each cell is cast to String, so a non-String value in vfree0..vfree5 throws
			// ClassCastException. A null voInv skips all six.
			voInv.setFreeItemValue("vfree0", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree0"));
			voInv.setFreeItemValue("vfree1", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree1"));
			voInv.setFreeItemValue("vfree2", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree2"));
			voInv.setFreeItemValue("vfree3", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree3"));
			voInv.setFreeItemValue("vfree4", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree4"));
			voInv.setFreeItemValue("vfree5", (String) this.getBillCardPanel()
					.getBodyValueAt(row, "vfree5"));

		}

	}

	/**
	 * 设置表体指定范围行的 cinventoryid1：本公司的行取 cinventoryid，
	 * 其他公司的行按存货基本档案和公司查出管理档案。
	 */
	public void setBodyInventory1(int istartrow, int count) {

		// A negative start, a non-positive count, a missing card or an empty table all return
		// without changing anything.
		if ((istartrow < 0) || (count<=0))
			return;
		if (getBillCardPanel()==null)
			return;

		int rowcount=this.getBillCardPanel().getRowCount();
		if (rowcount<=0)
			return;
		
		// Clamps the range to the table. For example, start 8, count 5 and 10 rows gives iendrow
		// 10, so only rows 8 and 9 are processed.
		int iendrow=((istartrow+count)>rowcount)?rowcount:(istartrow+count);			

		String pk_corp=null;

		ArrayList rowlist = new ArrayList();
		ArrayList pk_corps= new ArrayList();
		ArrayList cinvbasdocids=new ArrayList();
		Object otemp=null;
		for (int i = istartrow; i < iendrow; i++) {
			pk_corp =(String) this.getBillCardPanel().getBodyValueAt(i, "pk_corp");
			// A row with a null pk_corp, or the card's own corp, takes cinventoryid as is (see the
			// else branch). Only rows of another corp need a lookup.
			if (pk_corp != null&&!pk_corp.equals(this.getBillCardPanel().getCorp()) ) {

				otemp=this.getBillCardPanel().getBodyValueAt(i, "cinvbasdocid");
				// A foreign-corp row without cinvbasdocid cannot be looked up, so it falls back to
				// its own cinventoryid.
				if (otemp==null||otemp.toString().length() <= 0) {
					this.getBillCardPanel().setBodyValueAt(
					this.getBillCardPanel().getBodyValueAt(i, "cinventoryid"),
					i,
					"cinventoryid1");
					continue;
				}
				else{
					// The three lists grow together, so index k in each refers to the same row,
					// corp and base-doc id.
					pk_corps.add(pk_corp);
					rowlist.add(new Integer(i));
					cinvbasdocids.add(otemp);
				}
			} else {

				this.getBillCardPanel().setBodyValueAt(
						this.getBillCardPanel().getBodyValueAt(i,
								"cinventoryid"), i,
								"cinventoryid1");
			}

		}
		
		int qrcount=rowlist.size();
		if (qrcount>0){
			// One batched query maps each (pk_invbasdoc, pk_corp) pair to pk_invmandoc in
			// bd_invmandoc. The list elements must be Strings for the toArray casts to succeed.
			String[] cinventoryid1s= BillTools
			.getColValues2(
					"bd_invmandoc",
					"pk_invmandoc",
					"pk_invbasdoc",
					(String[]) cinvbasdocids
							.toArray( new String[qrcount]),
					"pk_corp",
					(String[]) pk_corps.toArray(new String[qrcount]));
			// Results are written back by list index to the rows recorded in rowlist. A null or
			// empty result leaves those rows' cinventoryid1 unchanged.
			if (cinventoryid1s != null && cinventoryid1s.length > 0) {
				for (int i=0;i<qrcount;i++){
					this.getBillCardPanel().setBodyValueAt(
							cinventoryid1s[i], ((Integer)rowlist.get(i)).intValue(), "cinventoryid1");
				}
			}
		}

	}

	/**
	 * 将非新增行的行状态设为修改。
	 */
	public void setBodyRowState(int row) {
		// 1：新增，2：修改
		if (this.getBillCardPanel().getBillModel().getRowState(row) != 1)
			this.getBillCardPanel().getBillModel().setRowState(row,
					2);

	}

	/**
	 * 通过存货VO设置存货及其相关辅助信息。
	 */
	protected void setBodyValueByInvVO(InvVO vo, int row) {
		// A null vo or negative row does nothing.
		if (vo != null && row >= 0) {
			this.getBillCardPanel().setBodyValueAt(vo.getCinventoryid(), row,
					"cinventoryid");
			this.getBillCardPanel().setBodyValueAt(vo.getCinvmanid(), row,
					"cinvbasdocid");
			this.getBillCardPanel().setBodyValueAt(vo.getCinventorycode(), row,
					"cinventorycode");
			this.getBillCardPanel().setBodyValueAt(vo.getInvname(), row,
					"cinventoryname");
			this.getBillCardPanel().setBodyValueAt(vo.getInvspec(), row,
					"vspec");
			this.getBillCardPanel().setBodyValueAt(vo.getInvtype(), row,
					"vtype");
			this.getBillCardPanel().setBodyValueAt(vo.getPk_measdoc(), row,
					"cunitid");
			this.getBillCardPanel().setBodyValueAt(vo.getMeasdocname(), row,
					"cunitname");
			this.getBillCardPanel().setBodyValueAt(vo.getDiscountflag(), row,
					"discountflag");

			// bEdit is true only when getIsAstUOMmgt equals 1. It controls whether the pack unit,
			// pack number and quote unit cells can be edited on this row.
			boolean bEdit = false;
			if (vo.getIsAstUOMmgt() != null && vo.getIsAstUOMmgt().intValue() == 1) {
				// 是否有关联辅单位
				getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
						"assistunit");
				bEdit = true;
			} else {
				getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
						"assistunit");
			}
			getBillCardPanel().setCellEditable(row,"cpackunitname", bEdit);
			getBillCardPanel().setCellEditable(row,"npacknumber", bEdit);
			getBillCardPanel().setCellEditable(row,"cquoteunit", bEdit);
			
			this.getBillCardPanel().setBodyValueAt(vo.getCastunitid(), row,
					"cpackunitid");
			this.getBillCardPanel().setBodyValueAt(vo.getCastunitname(), row,
					"cpackunitname");
			// A null laborflag is treated as false.
			if (vo.getLaborflag() != null && vo.getLaborflag().booleanValue()) {
				// 是否有应税劳务
					this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
					"laborflag");
			} else {
					this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
					"laborflag");
			}
			// When both units are known, equal units give scalefactor one and a fixed rate.
			// Otherwise scalefactor is vo.getHsl() and the rate is fixed only if
			// getIsSolidConvRate equals 1.
			if(vo.getPk_measdoc()!=null && vo.getCastunitid()!=null){
				if(vo.getPk_measdoc().equals(vo.getCastunitid())){
					//同一计量单位
					this.getBillCardPanel().setBodyValueAt(one, row,
							"scalefactor");
					this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
							"fixedflag");
				}
				else{
					this.getBillCardPanel().setBodyValueAt(vo.getHsl(), row,
							"scalefactor");
					if(vo.getIsSolidConvRate()!= null && vo.getIsSolidConvRate().intValue()==1){
						this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
								"fixedflag");
					}
					else{
						this.getBillCardPanel().setBodyValueAt(UFBoolean.FALSE, row,
								"fixedflag");
					}
				}
			}
			else{
				// Without both units, only the pack unit id and name are cleared; scalefactor and
				// fixedflag keep their previous values.
				this.getBillCardPanel().setBodyValueAt(null, row,
						"cpackunitid");
				this.getBillCardPanel().setBodyValueAt(null, row,
						"cpackunitname");				
			}

			// 报价信息
			// 报价单位 = 主计量单位
			this.getBillCardPanel().setBodyValueAt(vo.getPk_measdoc(), row,
					"cquoteunitid");

			// Reads the cunitname written earlier in this method, so it must stay after that
			// assignment.
			this.getBillCardPanel().setBodyValueAt(
					this.getBillCardPanel().getBodyValueAt(row,
							"cunitname"), row,
					"cquoteunit");

			// The quote unit is the main unit, so its conversion rate to that unit is one.
			this.getBillCardPanel().setBodyValueAt(one, row,
					"nqtscalefactor");
			// 报价单位固定换算率
			this.getBillCardPanel().setBodyValueAt(UFBoolean.TRUE, row,
					"bqtfixedflag");
		}
	}

	/**
	 * 设置按钮状态。
	 */
	protected void setButton(ButtonObject bo, boolean b) {
		// updateButton follows setEnabled so the changed state is pushed to the displayed button.
		bo.setEnabled(b);
		updateButton(bo);
	}

	/**
	 * 设置卡片模板中收货地址等参照、自定义项、自由项和批次号的显示方式。
	 */
	protected void setCardPanelByOther(BillData bdData) {
		// Any exception is logged and the method returns, so every step after the failing one,
		// such as custom items or the batch reference, is skipped.
		try {

			// 默认选址地址是代码
			UIRefPane refHeadAddress = ((UIRefPane) bdData
					.getHeadItem("vreceiveaddress")
					.getComponent());
			refHeadAddress.setAutoCheck(false);

			// Makes the header address reference return codes, which is what setBodyDefaultData
			// copies into body rows.
			refHeadAddress.setReturnCode(true);

			// 默认选址地址是代码
			UIRefPane vreceiveaddress = ((UIRefPane) bdData
					.getBodyItem("vreceiveaddress")
					.getComponent());
			vreceiveaddress.setAutoCheck(false);

			// The body address reference also returns codes, matching the header.
			vreceiveaddress.setReturnCode(true);

			// 设置表体收货地址的数据类型
			bdData
					.getBodyItem("vreceiveaddress")
					.setDataType(7);

			UIRefPane creceiptareaid = ((UIRefPane) bdData
					.getBodyItem("creceiptareaid")
					.getComponent());

			// Unlike the address and customer references, the area reference does not return a
			// code.
			creceiptareaid.setReturnCode(false);

			UIRefPane creceiptcorpid = ((UIRefPane) bdData
					.getBodyItem("creceiptcorpid")
					.getComponent());
			creceiptcorpid.setReturnCode(true);

			// 设置自由辅助属性为参照
			getFreeItemRefPane().setMaxLength(1000);

			// vfree0 is edited through the free-item reference pane, whose maximum length is
			// raised to 1000 first.
			bdData.getBodyItem("vfree0").setComponent(
					getFreeItemRefPane());

			//自定义项
			if (headdefs!=null)
				bdData.updateItemByDef(headdefs,"vdef",true);		
			if (bodydefs!=null)
				bdData.updateItemByDef(bodydefs,"vdef",false);
			bdData.getBodyItem("vfree0").setDataType(7);
			
			//批次号
			bdData.getBodyItem("cbatchid").setComponent(getLotNumbRefPane());
			// The batch column uses the lot-number reference pane as its editor.
			bdData.getBodyItem("cbatchid").setDataType(0);
			
		} catch (Exception e) {

			SCMEnv.out(e.getMessage());
			return;

		}

	}


	/**
	 * 根据参数设置卡片模板的精度和可编辑性。
	 */
	protected void setCardPanelByPara(BillData bdData) {
		
		// Discount rates get 6 decimal digits and exchange rates get 4, each only if the template
		// has that item.
		if (bdData.getHeadItem("ndiscountrate") != null)
			bdData.getHeadItem("ndiscountrate").setDecimalDigits(6);//折扣

		if (bdData.getBodyItem("ndiscountrate") != null)
			bdData.getBodyItem("ndiscountrate").setDecimalDigits(6);//折扣

		if (bdData.getBodyItem("nitemdiscountrate") != null)
			bdData.getBodyItem("nitemdiscountrate").setDecimalDigits(6);//折扣
		
		if (bdData.getHeadItem("nexchangeotobrate") != null)
			bdData.getHeadItem("nexchangeotobrate").setDecimalDigits(4);//汇率

		if (bdData.getBodyItem("nexchangeotobrate") != null)
			bdData.getBodyItem("nexchangeotobrate").setDecimalDigits(4);//汇率
        //数量
		String[] aryNum = new String[] {
				"nnumber", "nquoteunitnum","narrnum"
				};
		for (int i = 0; i < aryNum.length; i++) {
			// Applies only when BD501 is set; a quantity item missing from the template is logged
			// and skipped.
			if (BD501 != null) {
				if (bdData.getBodyItem(aryNum[i]) != null)
					bdData.getBodyItem(aryNum[i]).setDecimalDigits(BD501);
				else
					SCMEnv.out(" bdData.getBodyItem(" + aryNum[i]
							+ ") is null ");
			}
		}
		//辅数量
		if (BD502 != null){
			// Unlike the quantity loop, these lookups have no null check, so the template must
			// contain every item named in this and the later BD505 and BD503 blocks.
			bdData
								.getBodyItem("npacknumber").setDecimalDigits(BD502);
			bdData
								.getBodyItem("npacknumber").setDecimalDigits(BD502);

		}
		//单价、金额
		if (BD505 != null) {
			// 单价

			bdData.getBodyItem("noriginalcurprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurtaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("noriginalcurtaxnetprice").setDecimalDigits(BD505);

			bdData.getBodyItem("norgqttaxprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqtprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqttaxnetprc").setDecimalDigits(BD505);
			bdData.getBodyItem("norgqtnetprc").setDecimalDigits(BD505);

			
			
			bdData.getBodyItem("nprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("nnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505);

			bdData.getBodyItem("nqttaxnetprc").setDecimalDigits(BD505);
			bdData.getBodyItem("nqtnetprc").setDecimalDigits(BD505);
			//报价含税单价、报价无税单价
			bdData.getBodyItem("nqttaxprc").setDecimalDigits(BD505);
			bdData.getBodyItem("nqtprc").setDecimalDigits(BD505);

			
			bdData.getBodyItem("nprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxprice").setDecimalDigits(BD505);
			bdData.getBodyItem("nnetprice").setDecimalDigits(BD505);
			bdData.getBodyItem("ntaxnetprice").setDecimalDigits(BD505);


			//生效售价			
			bdData.getBodyItem("norgviaprice").setDecimalDigits(BD505);
			bdData.getBodyItem("norgviapricetax").setDecimalDigits(BD505);			
			
			
			//金额类
		
			String[] s = {
					"noriginalcurtaxmny",
					"noriginalcurmny",
					"noriginalcurdiscountmny",
					"noriginalcursummny",
					"nqtorgtaxprc",
					"nqtorgprc",
					"nqtorgtaxnetprc",
					"nqtorgnetprc"
					
			};
			// These amount and quote columns share the BD505 precision with the prices above.
			for (int i = 0; i < s.length; i++) { // 设置精度
				bdData.getBodyItem(s[i]).setDecimalDigits(BD505);
			}

		}
		//换算率
		if (BD503 != null) { 

			// Both conversion rates, scalefactor and nqtscalefactor, use BD503.
			bdData.getBodyItem("scalefactor").setDecimalDigits(BD503);
			bdData.getBodyItem("nqtscalefactor").setDecimalDigits(BD503);
		
		}
		
		// 当原币报价单价有显示的话,则不可以修改单价和数量
		if (bdData.getBodyItem("norgqtprc")!=null && bdData.getBodyItem("norgqtprc").isShow() 
				|| bdData.getBodyItem("norgqttaxprc")!=null && bdData.getBodyItem("norgqttaxprc").isShow()
				|| bdData.getBodyItem("norgqtnetprc")!=null && bdData.getBodyItem("norgqtnetprc").isShow() 
				|| bdData.getBodyItem("norgqttaxnetprc")!=null && bdData.getBodyItem("norgqttaxnetprc").isShow()){
			// && binds tighter than ||, so each null-check/isShow pair is tested as a unit. If any
			// original-currency quote price column is shown, the original-currency prices and
			// nnumber become read-only.
			bdData.getBodyItem("noriginalcurprice").setEdit(false);
			bdData.getBodyItem("noriginalcurtaxprice").setEdit(false);
			bdData.getBodyItem("noriginalcurtaxnetprice").setEdit(false);	
			bdData.getBodyItem("noriginalcurnetprice").setEdit(false);
			bdData.getBodyItem("nnumber").setEdit(false);
		}
		
	    // Runs unconditionally, so the price and amount items listed by SOBillCardTools are always
	    // disabled, whatever the parameters are.
	    getBillCardTools().
		  setBodyItemEnable(SOBillCardTools.
				getSaleOrderItems_Price_Mny_NoOriginal(),false);
	}

	/**
	 * 初始化不可编辑的列。 
	 */
	protected void setDefaultCellEditable(int iRow)
	{
		// Rows outside 0..rowCount-1 are ignored.
		if (iRow<0 || iRow>(getBillCardPanel().getBillModel().getRowCount()-1))
			return;
		
		// The pack unit starts read-only on every row; setBodyValueByInvVO makes it editable again
		// when the inventory uses an assist unit.
		getBillCardPanel()
		.setCellEditable(
				iRow,
						"cpackunitname",
				false);
		getBillCardPanel()
		.setCellEditable(
				iRow,
						"cbatchid",//批次号
				false);		
		
	}
	

}
