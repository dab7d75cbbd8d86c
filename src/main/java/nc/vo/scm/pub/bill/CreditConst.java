/*
 * Integer codes that together describe a change passed to the credit intermediate table: a bill
 * type (ICREDIT_BILL_*), an action (ICREDIT_ACT_*), an execution attribute (ICREDIT_ATTR_*) and a
 * direction flag (ICREDIT_FLAG_*), with NUL as the empty value. Each group has its own numbering,
 * so one number means different things in different groups; 0 is a sales order, an add, the order
 * attribute and the forward flag at once. PreorderVO switches on the action codes and reports the
 * preorder bill type as a plain int.
 */
package nc.vo.scm.pub.bill;

/**
 * 传递改变中间表属性类型
 * 
 */
public interface CreditConst {
	/* 业务执行单据类型 */
	public final static int ICREDIT_BILL_ORDER = 0; // 销售订单

	public final static int ICREDIT_BILL_OUTGENERAL = 1;// 销售出库单

	public final static int ICREDIT_BILL_INVOICE = 2;// 销售发票

	public final static int ICREDIT_BILL_ARACCOUNT = 3;// 应收单

	public final static int ICREDIT_BILL_GATHERING = 4;// 收款单

	public final static int ICREDIT_BILL_ARSUB = 5;// 核销

	public final static int ICREDIT_BILL_APACCOUNT = 6;// 应付单

	public final static int ICREDIT_BILL_PAYMENT = 7;// 付款单

	public final static int ICREDIT_BILL_WASTAGE = 8;// 损耗

	/**
	 * Bill-type codes run 0 to 8 and then continue at 10, so no bill-type constant has the value
	 * 9.
	 */
	public final static int ICREDIT_BILL_ARSUBReCal = 10;// 重算

	public final static int ICREDIT_BILL_RECEIVE = 11;// 收货

	/**
	 * PreorderVO returns this same number, 12, from getBillTypeInt through its billTypeInt field.
	 */
	public final static int ICREDIT_BILL_PREORDER = 12;// 销售预订单

	/* 操作状态类型 */
	public final static int ICREDIT_ACT_ADD = 0;// 新增

	public final static int ICREDIT_ACT_MODIFY = 1;// 修改

	public final static int ICREDIT_ACT_DEL = 2;// 删除

	public final static int ICREDIT_ACT_VERIFY = 3;// 审核

	public final static int ICREDIT_ACT_UNVERIFY = 4;// 取消审核

	public final static int ICREDIT_ACT_CLOSE = 5;// 关闭

	public final static int ICREDIT_ACT_UNCLOSE = 6;// 取消关闭

	public final static int ICREDIT_ACT_ARSUB = 7;// 核销
	
	public final static int ICREDIT_ACT_UNARSUB = 8;// 取消核销

	public final static int ICREDIT_ACT_OUTCLOSE = 9;// 出库全部关闭

	public final static int ICREDIT_ACT_UNOUTCLOSE = 10;// 出库取消关闭

	public final static int ICREDIT_ACT_OTHER = 11;// 其它

	public final static int ICREDIT_ACT_INVOICECLOSE = 12;// 发票全部关闭

	public final static int ICREDIT_ACT_UNINVOICECLOSE = 13;// 发票取消关闭

	public final static int ICREDIT_ACT_REVISE = 14; // 修订
	
	public final static int ICREDIT_ACT_OUTCHGPRCBYORD = 15; // 修订出库单价

	public final static int ICREDIT_ACT_ARSUBCHGBYINVOICE = 16;// 核销修改原因

	public final static int ICREDIT_ACT_ARSUBCHGBYINVOICEUNAUDIT = 17;// 核销修改原因取消审核

	public final static int ICREDIT_ACT_AGIOTAGESub = 18;// 折扣减

	public final static int ICREDIT_ACT_AGIOTAGEAdd = 19;// 折扣加

	public final static int ICREDIT_ACT_BadBck = 20;// 坏账收回

	public final static int ICREDIT_ACT__BadOcu = 21;// 坏账发生

	public final static int ICREDIT_ACT_RedBlue = 22;// 红蓝抵销

	public final static int ICREDIT_ACT_ARSUBReCal = 23;// 重算

	public final static int ICREDIT_ACT_QURENARAPADD = 24; // 确认应收应付业务操作类型
	
	public final static int ICREDIT_ACT_HUICHONGARAPDEL = 25; // 冲销应收应付业务操作类型

	public final static int ICREDIT_ACT_ZANGUARAPADD = 26; // 暂估应收应付业务操作类型

	public final static int ICREDIT_ACT_ZANGUARAPDEL = 27; // 暂估应收应付业务操作类型
	
	/**
	 * PreorderVO.getActionInt produces this value, 28, when its iAction is ICREDIT_ACT_VERIFY (3).
	 */
	public final static int ICREDIT_ACT_APPROVE = 28; // 审批动作
	
	public final static int ICREDIT_ACT_UNAPPROVE = 29; // 审批动作

	public final static int ICREDIT_ACT_BALANCECLOSE = 30; // 订单计划余额合并红冲冰补
	
	public final static int ICREDIT_ACT_BALANCEOPEN = 31; // 订单计划余额合并 动作

	/* 中间表执行操作属性 */
	public final static int ICREDIT_ATTR_ORDER = 0;// 订单 ( 经济批量 A )

	public final static int ICREDIT_ATTR_OUTGENERAL = 1;// 出库 ( 已出量 )

	public final static int ICREDIT_ATTR_FINADJUST = 2;// 调整应收

	public final static int ICREDIT_ATTR_GATHER = 3;// 收款

	public final static int ICREDIT_ATTR_ARSUB = 4;// 核销

	public final static int ICREDIT_ATTR_MANUAL = 5;// 手工

	public final static int ICREDIT_ATTR_INIT = 6;// 初始化

	public final static int ICREDIT_ATTR_ReCal = 7;// 重算

	public final static int ICREDIT_ATTR_InVoice = 8;// 发票 ( 已开票量 )

	public final static int ICREDIT_ATTR_Wastage = 9;// 损耗

	public final static int ICREDIT_ATTR_ZANGUARAP = 10;// 暂估应收/应付

	public final static int ICREDIT_ATTR_QURENARAP = 11;// 确认应收/应付

	public final static int ICREDIT_ATTR_QURENARAPVERIFY = 12;// 确认应收/应付(已审核)

	/**
	 * Count of attribute codes rather than an attribute itself. The ICREDIT_ATTR_* values run 0
	 * through 12, so 13 sizes an array indexed by attribute code, with slot 12 the last one, for
	 * QURENARAPVERIFY.
	 */
	public final static int ICREDIT_ATTR_length = 13;// 长度

	/* 中间表执行标志属性 */
	public final static int ICREDIT_FLAG_MAIN = 0;// 正向

	/**
	 * The three flags take the values 0 for forward, 1 for initialisation and 2 for reverse.
	 */
	public final static int ICREDIT_FLAG_INIT = 1;// 初始化

	public final static int ICREDIT_FLAG_OPPOSITE = 2;// 反向

	/**
	 * Every code range above is non-negative, so -1 can mark an unset bill type, action, attribute
	 * or flag. PreorderVO uses -1 both as the starting iAction and as the fallback result of
	 * getActionInt.
	 */
	public final static int NUL = -1;// 定义空型
}
