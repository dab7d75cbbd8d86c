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
	csourcebillid CHAR(20),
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
