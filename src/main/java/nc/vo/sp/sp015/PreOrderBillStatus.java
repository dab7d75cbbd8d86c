package nc.vo.sp.sp015;

/**
 * 销售预订单单据状态，供界面读取。
 */
public interface PreOrderBillStatus {
}
