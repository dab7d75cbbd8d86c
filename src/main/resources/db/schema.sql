-- 销售预订单
CREATE TABLE IF NOT EXISTS so_preorder (
	pk_preorder CHAR(20) PRIMARY KEY,
	vreceiptcode VARCHAR(200),
	pk_corp CHAR(20),
	fstatus INTEGER,
	capproveid CHAR(20),
	dapprovedate CHAR(10),
	daudittime CHAR(19),
	coperatorid CHAR(20),
	dmakedate CHAR(10),
	dbilldate CHAR(10),
	dbilltime CHAR(19),
	dmoditime CHAR(19),
	cbiztype VARCHAR(200),
	ccustomerid CHAR(20),
	creceiptcustomerid CHAR(20),
	creceiptcorpid CHAR(20),
	creceiptareaid CHAR(20),
	crecaddrnode VARCHAR(200),
	creceipttype CHAR(4),
	vreceiveaddress VARCHAR(200),
	ccurrencytypeid CHAR(20),
	nexchangeotobrate DECIMAL(28,8),
	ndiscountrate DECIMAL(28,8),
	cemployeeid CHAR(20),
	cdeptid CHAR(20),
	csalecorpid CHAR(20),
	ccalbodyid CHAR(20),
	ctermprotocolid CHAR(20),
	ctransmodeid CHAR(20),
	iprintcount INTEGER,
	billsource INTEGER,
	dabatedate CHAR(10),
	dreceivedate CHAR(10),
	dsenddate CHAR(10),
	vnote VARCHAR(200),
	vdef1 VARCHAR(200),
	vdef2 VARCHAR(200),
	vdef3 VARCHAR(200),
	vdef4 VARCHAR(200),
	vdef5 VARCHAR(200),
	vdef6 VARCHAR(200),
	vdef7 VARCHAR(200),
	vdef8 VARCHAR(200),
	vdef9 VARCHAR(200),
	vdef10 VARCHAR(200),
	vdef11 VARCHAR(200),
	vdef12 VARCHAR(200),
	vdef13 VARCHAR(200),
	vdef14 VARCHAR(200),
	vdef15 VARCHAR(200),
	vdef16 VARCHAR(200),
	vdef17 VARCHAR(200),
	vdef18 VARCHAR(200),
	vdef19 VARCHAR(200),
	vdef20 VARCHAR(200),
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_preorder_b (
	pk_preorder_b CHAR(20) PRIMARY KEY,
	pk_preorder CHAR(20),
	pk_corp CHAR(20),
	crowno VARCHAR(200),
	cinventoryid CHAR(20),
	cinventoryid1 VARCHAR(200),
	ccalbodyid CHAR(20),
	cinvbasdocid CHAR(20),
	nnumber DECIMAL(28,8),
	narrnum DECIMAL(28,8),
	blineclose CHAR(1),
	carrangeid CHAR(20),
	darrdate CHAR(10),
	laborflag CHAR(1),
	discountflag CHAR(1),
	blargessflag CHAR(1),
	cbatchid CHAR(20),
	cunitid CHAR(20),
	castunitid CHAR(20),
	npacknumber DECIMAL(28,8),
	cpackunitid CHAR(20),
	nquotenumber DECIMAL(28,8),
	cquoteunitid CHAR(20),
	nqtscalefactor DECIMAL(28,8),
	bqtfixedflag CHAR(1),
	cbodywarehouseid CHAR(20),
	cbodycalbodyid CHAR(20),
	creceiptcorpid CHAR(20),
	nitemdiscountrate DECIMAL(28,8),
	nexchangeotobrate DECIMAL(28,8),
	ccurrencytypeid CHAR(20),
	nprice DECIMAL(28,8),
	ntaxprice DECIMAL(28,8),
	nnetprice DECIMAL(28,8),
	ntaxnetprice DECIMAL(28,8),
	nmny DECIMAL(28,8),
	ntaxmny DECIMAL(28,8),
	nsummny DECIMAL(28,8),
	ndiscountmny DECIMAL(28,8),
	ntaxrate DECIMAL(28,8),
	noriginalcurprice DECIMAL(28,8),
	noriginalcurtaxprice DECIMAL(28,8),
	noriginalcurnetprice DECIMAL(28,8),
	noriginalcurtaxnetprice DECIMAL(28,8),
	noriginalcurmny DECIMAL(28,8),
	noriginalcurtaxmny DECIMAL(28,8),
	noriginalcursummny DECIMAL(28,8),
	noriginalcurdiscountmny DECIMAL(28,8),
	norgqtprc DECIMAL(28,8),
	norgqttaxprc DECIMAL(28,8),
	norgqtnetprc DECIMAL(28,8),
	norgqttaxnetprc DECIMAL(28,8),
	nqtprc DECIMAL(28,8),
	nqttaxprc DECIMAL(28,8),
	nqtnetprc DECIMAL(28,8),
	nqttaxnetprc DECIMAL(28,8),
	nqtorgprc DECIMAL(28,8),
	nqtorgtaxprc DECIMAL(28,8),
	nqtorgnetprc DECIMAL(28,8),
	nqtorgtaxnetprc DECIMAL(28,8),
	hsl DECIMAL(28,8),
	dreceivedate CHAR(10),
	dsenddate CHAR(10),
	vfree0 VARCHAR(200),
	vfree1 VARCHAR(200),
	vfree2 VARCHAR(200),
	vfree3 VARCHAR(200),
	vfree4 VARCHAR(200),
	vfree5 VARCHAR(200),
	cprolineid CHAR(20),
	pricepolicyid VARCHAR(200),
	pricetypeid VARCHAR(200),
	pricetariffid VARCHAR(200),
	frownote VARCHAR(200),
	vreceiveaddress VARCHAR(200),
	creceiptareaid CHAR(20),
	crecaddrnode VARCHAR(200),
	ndiscountrate DECIMAL(28,8),
	vdef1 VARCHAR(200),
	vdef2 VARCHAR(200),
	vdef3 VARCHAR(200),
	vdef4 VARCHAR(200),
	vdef5 VARCHAR(200),
	vdef6 VARCHAR(200),
	vdef7 VARCHAR(200),
	vdef8 VARCHAR(200),
	vdef9 VARCHAR(200),
	vdef10 VARCHAR(200),
	vdef11 VARCHAR(200),
	vdef12 VARCHAR(200),
	vdef13 VARCHAR(200),
	vdef14 VARCHAR(200),
	vdef15 VARCHAR(200),
	vdef16 VARCHAR(200),
	vdef17 VARCHAR(200),
	vdef18 VARCHAR(200),
	vdef19 VARCHAR(200),
	vdef20 VARCHAR(200),
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

-- 销售订单、发票、收款单、BOM订单、报价单：单据状态控制所写的列
CREATE TABLE IF NOT EXISTS so_sale (
	csaleid CHAR(20) PRIMARY KEY,
	pk_corp CHAR(20),
	ccustomerid CHAR(20),
	ccurrencytypeid CHAR(20),
	nexchangeotobrate DECIMAL(28,8),
	dbilldate CHAR(10),
	capproveid CHAR(20),
	dapprovedate CHAR(10),
	daudittime CHAR(19),
	fstatus INTEGER,
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_saleorder_b (
	corder_bid CHAR(20) PRIMARY KEY,
	csaleid CHAR(20),
	crowno VARCHAR(20),
	csourcebillid CHAR(20),
	csourcebillbodyid CHAR(20),
	nnumber DECIMAL(28,8),
	frowstatus INTEGER,
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_saleexecute (
	csaleid CHAR(20),
	creceipttype VARCHAR(20),
	bifinvoicefinish CHAR(1),
	bifreceivefinish CHAR(1),
	bifinventoryfinish CHAR(1),
	biftransfinish CHAR(1),
	bsquareendflag CHAR(1)
);

CREATE TABLE IF NOT EXISTS so_saleinvoice (
	csaleid CHAR(20) PRIMARY KEY,
	pk_corp CHAR(20),
	creceiptcorpid CHAR(20),
	ccurrencyid CHAR(20),
	nexchangeotobrate DECIMAL(28,8),
	dbilldate CHAR(10),
	capproveid CHAR(20),
	dapprovedate CHAR(10),
	daudittime CHAR(19),
	fstatus INTEGER,
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_saleinvoice_b (
	cinvoice_bid CHAR(20) PRIMARY KEY,
	csaleid CHAR(20),
	frowstatus INTEGER,
	ts VARCHAR(200),
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_salereceive (
	csaleid CHAR(20) PRIMARY KEY,
	capproveid CHAR(20),
	dapprovedate CHAR(10),
	daudittime CHAR(19),
	fstatus INTEGER,
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_salereceive_b (
	csaleid CHAR(20),
	frowstatus INTEGER,
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_bomorder (
	cbomorderid CHAR(20) PRIMARY KEY,
	capproveid CHAR(20),
	dapprovedate CHAR(10),
	fstatus INTEGER,
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS so_bomorder_b (
	cbomorderid CHAR(20),
	frowstatus INTEGER,
	dr INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS prm_salequotation (
	csalequotationid CHAR(20) PRIMARY KEY,
	cauditorid CHAR(20),
	dauditdate CHAR(10),
	cstatus VARCHAR(20)
);

-- 基础档案：客户、存货、生产档案（库存组织）、汇率
CREATE TABLE IF NOT EXISTS bd_cumandoc (
	pk_cumandoc CHAR(20) PRIMARY KEY,
	pk_cubasdoc CHAR(20),
	pk_corp CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_invmandoc (
	pk_invmandoc CHAR(20) PRIMARY KEY,
	pk_invbasdoc CHAR(20),
	pk_corp CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_produce (
	pk_invmandoc CHAR(20),
	pk_calbody CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_currrate (
	pk_corp CHAR(20),
	pk_currtype CHAR(20),
	ddate CHAR(10),
	nrate DECIMAL(28,8)
);

-- 系统参数
CREATE TABLE IF NOT EXISTS pub_sysinit (
	pk_corp CHAR(20),
	initcode VARCHAR(20),
	initvalue VARCHAR(200)
);

-- 客户端基础档案查询（CacheTool、InvoInfoBYFormula、HYPubBO_Client、DefSetTool、GenMethod 等替身读取）
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_cusmandoc2 CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_cusmandoc3 CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_resppsn1 CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_payterm CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS custflag VARCHAR(20);

CREATE TABLE IF NOT EXISTS bd_cubasdoc (
	pk_cubasdoc CHAR(20) PRIMARY KEY,
	pk_areacl CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_custaddr (
	pk_custaddr CHAR(20) PRIMARY KEY,
	pk_cubasdoc CHAR(20),
	defaddrflag CHAR(1),
	addrname VARCHAR(200),
	pk_address CHAR(20),
	pk_areacl CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_address (
	pk_address CHAR(20) PRIMARY KEY,
	addrname VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS bd_areacl (
	pk_areacl CHAR(20) PRIMARY KEY,
	areaclname VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS bd_psndoc (
	pk_psndoc CHAR(20) PRIMARY KEY,
	pk_deptdoc CHAR(20),
	pk_corp CHAR(20),
	cuserid CHAR(20)
);

CREATE TABLE IF NOT EXISTS bd_corp (
	pk_corp CHAR(20) PRIMARY KEY,
	unitname VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS bd_calbody (
	pk_calbody CHAR(20) PRIMARY KEY,
	bodyname VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS bd_invbasdoc (
	pk_invbasdoc CHAR(20) PRIMARY KEY,
	invcode VARCHAR(40),
	invname VARCHAR(200),
	invspec VARCHAR(200),
	invtype VARCHAR(200),
	pk_measdoc CHAR(20),
	laborflag CHAR(1),
	discountflag CHAR(1)
);

CREATE TABLE IF NOT EXISTS bd_measdoc (
	pk_measdoc CHAR(20) PRIMARY KEY,
	measname VARCHAR(200)
);

-- 存货的辅计量单位：defaultflag = 'Y' 为默认辅单位
CREATE TABLE IF NOT EXISTS bd_convert (
	pk_invbasdoc CHAR(20),
	pk_measdoc CHAR(20),
	mainmeasrate DECIMAL(28,8),
	fixedflag CHAR(1),
	defaultflag CHAR(1)
);

-- 币种精度：金额小数位、汇率小数位
CREATE TABLE IF NOT EXISTS bd_currtype (
	pk_currtype CHAR(20) PRIMARY KEY,
	currdigit INTEGER,
	ratedigit INTEGER
);

CREATE TABLE IF NOT EXISTS prm_pricetype (
	cpricetypeid CHAR(20) PRIMARY KEY,
	cpricetypename VARCHAR(200),
	bguaranteed CHAR(1),
	breturnprofit CHAR(1)
);

-- 公司在单据类型上启用的自定义项：headflag Y 表头、N 表体，idx 为 vdef 序号（从 1 起）
CREATE TABLE IF NOT EXISTS bd_defused (
	pk_corp CHAR(20),
	objcode VARCHAR(20),
	headflag CHAR(1),
	idx INTEGER
);

-- 现存量：库存组织、仓库、存货的数量
CREATE TABLE IF NOT EXISTS ic_onhandnum (
	pk_corp CHAR(20),
	ccalbodyid CHAR(20),
	cwarehouseid CHAR(20),
	cinventoryid CHAR(20),
	nonhandnum DECIMAL(28,8),
	nastnum DECIMAL(28,8),
	natp DECIMAL(28,8),
	nforedayatp DECIMAL(28,8)
);

-- 价格模块价目表（CUnCoupling 替身取价）：公司、存货、币种、价格项的单价与扣率（%，空为 100）
CREATE TABLE IF NOT EXISTS prm_tariffcurlist (
	pk_corp CHAR(20),
	cinventoryid CHAR(20),
	ccurrencyid CHAR(20),
	cpricetypeid CHAR(20),
	nprice DECIMAL(28,8),
	ndiscountrate DECIMAL(28,8)
);

-- 公司已启用的产品（模块）编码（CreateCorpQueryServiceImpl 替身读取）
CREATE TABLE IF NOT EXISTS sm_productenabled (
	pk_corp CHAR(20),
	productcode VARCHAR(20)
);

-- 窗口的公式读取的其余档案列与表
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS discountrate DECIMAL(28,8);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_calbody CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_currtype1 CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_respdept1 CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_salestru CHAR(20);
ALTER TABLE bd_cumandoc ADD COLUMN IF NOT EXISTS pk_sendtype CHAR(20);
ALTER TABLE bd_invbasdoc ADD COLUMN IF NOT EXISTS assistunit CHAR(1);
ALTER TABLE bd_invbasdoc ADD COLUMN IF NOT EXISTS pk_prodline CHAR(20);
ALTER TABLE bd_invbasdoc ADD COLUMN IF NOT EXISTS pk_taxitems CHAR(20);
ALTER TABLE bd_invmandoc ADD COLUMN IF NOT EXISTS mantaxitem CHAR(20);
ALTER TABLE bd_invmandoc ADD COLUMN IF NOT EXISTS wholemanaflag CHAR(1);
CREATE TABLE IF NOT EXISTS bd_prodline (pk_prodline CHAR(20) PRIMARY KEY, prodlinename VARCHAR(200));
CREATE TABLE IF NOT EXISTS bd_salestru (csalestruid CHAR(20) PRIMARY KEY, vsalestruname VARCHAR(200));
CREATE TABLE IF NOT EXISTS bd_stordoc (pk_stordoc CHAR(20) PRIMARY KEY, pk_calbody CHAR(20));
CREATE TABLE IF NOT EXISTS bd_taxitems (pk_taxitems CHAR(20) PRIMARY KEY, taxratio DECIMAL(28,8));
CREATE TABLE IF NOT EXISTS prm_pricepolicy (pricepolicyid CHAR(20) PRIMARY KEY, pricepolicyname VARCHAR(200));
CREATE TABLE IF NOT EXISTS prm_tariff (cpricetariffid CHAR(20) PRIMARY KEY, cpricetariffname VARCHAR(200));

-- 启动程序（PreOrderMain）所用公司 1000 的基础档案：用户 u0001 的业务员、客户、存货、币种与价格、库存组织与现存量
MERGE INTO bd_corp KEY (pk_corp) VALUES ('1000', '1000');
MERGE INTO bd_psndoc KEY (pk_psndoc) VALUES ('PSN00000000000000001', 'DEPT0000000000000001', '1000', 'u0001');
MERGE INTO bd_cubasdoc KEY (pk_cubasdoc) VALUES ('CUB00000000000000001', 'AREA0000000000000001');
MERGE INTO bd_cumandoc (pk_cumandoc, pk_cubasdoc, pk_corp, custflag, pk_currtype1, pk_respdept1, pk_calbody, discountrate) KEY (pk_cumandoc) VALUES ('CUM00000000000000001', 'CUB00000000000000001', '1000', '0', 'CURR0000000000000001', 'DEPT0000000000000001', 'CALB0000000000000001', 100);
MERGE INTO bd_custaddr KEY (pk_custaddr) VALUES ('ADDR0000000000000001', 'CUB00000000000000001', 'Y', 'ADDR0000000000000001', 'NODE0000000000000001', 'AREA0000000000000001');
MERGE INTO bd_address KEY (pk_address) VALUES ('NODE0000000000000001', 'NODE0000000000000001');
MERGE INTO bd_areacl KEY (pk_areacl) VALUES ('AREA0000000000000001', 'AREA0000000000000001');
MERGE INTO bd_measdoc KEY (pk_measdoc) VALUES ('MEAS0000000000000001', 'MEAS0000000000000001');
MERGE INTO bd_measdoc KEY (pk_measdoc) VALUES ('MEAS0000000000000002', 'MEAS0000000000000002');
MERGE INTO bd_convert KEY (pk_invbasdoc, pk_measdoc) VALUES ('INVB0000000000000001', 'MEAS0000000000000002', 2, 'N', 'Y');
MERGE INTO bd_invbasdoc (pk_invbasdoc, invcode, invname, pk_measdoc, laborflag, discountflag, pk_taxitems, assistunit) KEY (pk_invbasdoc) VALUES ('INVB0000000000000001', 'INV001', 'INV001', 'MEAS0000000000000001', 'N', 'N', 'TAX00000000000000001', 'Y');
MERGE INTO bd_invmandoc (pk_invmandoc, pk_invbasdoc, pk_corp, mantaxitem) KEY (pk_invmandoc) VALUES ('INVM0000000000000001', 'INVB0000000000000001', '1000', 'TAX00000000000000001');
MERGE INTO bd_taxitems KEY (pk_taxitems) VALUES ('TAX00000000000000001', 13);
MERGE INTO bd_calbody KEY (pk_calbody) VALUES ('CALB0000000000000001', 'CALB0000000000000001');
MERGE INTO bd_produce KEY (pk_invmandoc) VALUES ('INVM0000000000000001', 'CALB0000000000000001');
MERGE INTO bd_currtype KEY (pk_currtype) VALUES ('CURR0000000000000001', 2, 5);
MERGE INTO pub_sysinit KEY (pk_corp, initcode) VALUES ('1000', 'BD301', 'CURR0000000000000001');
MERGE INTO pub_sysinit KEY (pk_corp, initcode) VALUES ('1000', 'SA21', 'Y');
MERGE INTO sm_productenabled KEY (pk_corp, productcode) VALUES ('1000', 'SO2');
MERGE INTO prm_tariffcurlist KEY (pk_corp, cinventoryid, ccurrencyid) VALUES ('1000', 'INVM0000000000000001', 'CURR0000000000000001', NULL, 10, 100);
MERGE INTO ic_onhandnum KEY (pk_corp, ccalbodyid, cinventoryid) VALUES ('1000', 'CALB0000000000000001', NULL, 'INVM0000000000000001', 50, NULL, 50, 50);
