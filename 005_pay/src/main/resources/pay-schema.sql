-- Tables of the pay module (only the columns the code uses).
create sequence PAY_BILL_ID start with 1;
create sequence MC_ID start with 1;
create sequence PAY_REPLY_LOG_ID start with 1;
create table PAY_CHANNEL_DEFINE (channel_id varchar(32) primary key, channel_name varchar(64), channel_status varchar(16),
  channel_param varchar(1000), pay_url varchar(500), query_url varchar(500), refund_url varchar(500), public_version varchar(16));
create table PAY_MERCHANT_DEFINE (merchant_id varchar(32) primary key, merchant_name varchar(128), merchant_status varchar(16));
create table PAY_MERCHANT_CHANNEL (mc_id integer primary key, merchant_id varchar(32), channel_id varchar(32), notice_url varchar(500),
  page_url varchar(500), query_url varchar(500), bank_merchant_id varchar(64), bank_merchant_name varchar(128), bank_merchant_pass varchar(128),
  public_key_path varchar(2000), private_key_path varchar(4000), bank_merchant_key varchar(128), channel_goods_name varchar(128),
  small_image varchar(200), normal_image varchar(200), large_image varchar(200), mc_status varchar(16), mc_params varchar(1000));
create table PAY_BILL (bill_id integer primary key, merchant_id varchar(32), channel_id varchar(32), bill_time timestamp, bill_amount integer,
  bill_status varchar(16), business_type varchar(32), business_id varchar(64), refund_time timestamp, bill_no varchar(64), pay_time timestamp,
  reply_time timestamp, customer_id varchar(64), channel_no varchar(64), bill_param varchar(2000),
  channel varchar(64));
create table PAY_REPLY_LOG (log_id integer primary key, reply_time timestamp, bill_id integer, proce_result varchar(32), replay_addr varchar(64),
  bill_code varchar(64), reply_msg varchar(4000));
create table PAY_BILL_ALIPAY (bill_id integer primary key, trade_no varchar(64), out_trade_no varchar(64), trade_status varchar(32),
  total_amount varchar(16), receipt_amount varchar(16), buyer_id varchar(32), seller_id varchar(32), app_id varchar(32), gmt_create varchar(32),
  gmt_payment varchar(32), notify_time varchar(32), notify_id varchar(128), subject varchar(256));
create table PAY_BILL_WEIXIN (bill_id integer primary key, transaction_id varchar(64), out_trade_no varchar(64), openid varchar(128),
  is_subscribe varchar(4), trade_type varchar(16), bank_type varchar(32), total_fee varchar(16), fee_type varchar(8), cash_fee varchar(16),
  time_end varchar(16), result_code varchar(16));
