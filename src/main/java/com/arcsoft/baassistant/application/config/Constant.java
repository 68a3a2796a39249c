/*
 * Central holder of fixed keys and codes that screens share: string keys for intent extras or
 * stored values, and integer request and result codes. Each code only has to be unique within the
 * group that uses it, because nested classes Base, Product, Home, Mine, Sales and Member separate
 * them by screen area. The Home group also holds red-dot message keys and a stock page size.
 */
package com.arcsoft.baassistant.application.config;

public class Constant {
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * HTTP_HEADER and HTTP_TAIL are the opening and closing tags of an XML string element, kept as
	 * a pair so code can wrap or strip a serialized string body.
	 */
	public static final String HTTP_HEADER = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">";
	public static final String HTTP_TAIL = "</string>";

	public static final String EXCHANGE_LIST = "exchange_list";
	public static class Base {
		/**
		 * GO_BACK and REQ_GO_TO_CART sit at 10001 and 10002, outside the 1–8, 100–102 and 121–134
		 * ranges used by the other groups.
		 */
		public static final int GO_BACK = 10001;
		public static final String AUTO_LOGIN = "auto_login";

		public final static int REQ_GO_TO_CART = 10002;// 去购物车请求
	}

	/**
	 * 商品的类
	 */
	public static final class Product {
		/**
		 * String keys for product and settlement data passed between screens; each value is the
		 * key text itself.
		 */
		public static final String RECORD_LOG = "RecordLog";
		public static final String CARD_CODE = "CardCode";
		public static final String MEMBER_ID = "MemberId";
		public static final String TOTAL_PRICE = "TotalPrice";
		/**
		 * Request codes 100–102 for the member search, settlement submit and cash-up screens.
		 */
		public static final int SEARCH_MEMBER = 100;
		public static final int REQ_CODE_SUBMIT_SETTLEMENT = 101;
		public static final int REQ_CODE_CASH_UP = 102;
	}

	public static class Home {
		/**
		 * CancelOrderRemarkActivity reads ORDER_ID with getIntExtra and a default of 0, so a
		 * caller that leaves it out cancels order id 0.
		 */
		public final static String ORDER_ID = "orderid";
		public final static String CLOCK_RECORD = "clock_record";
		/**
		 * 取消预订单请求
		 */
		public final static int REQ_CANCEL_ORDER = 1;
		/**
		 * 取消预订单成功
		 */
		public final static int RES_CANCEL_ORDER_OK = 0;
		/**
		 * 请求提交评论
		 */
		public final static int REQ_COMMIT = 2;
		/**
		 * 请求小红点信息
		 */
		public final static int REQ_REDDOT = 3;
		/**
		 * 返回有小红点消息
		 */
		public final static int RES_HAS_REDDOT = 1;
		/**
		 * 返回无小红点消息
		 */
		public final static int RES_NO_REDDOT = 0;
		/**
		 * The Home request codes run 1 to 8, and the RES_* values reuse 0 and 1. A request code
		 * and a response value can therefore be equal, so compare each only with its own kind.
		 */
		public final static int REQ_ORDER_REQUSET = 4;
		/**
		 * 提交请求打卡
		 */
		public static final int REQ_CLOCK = 5;
		/**
		 * 获取打卡列表
		 */
		public static final int REQ_CLOCK_DETAIL = 6;
		/**
		 * 提交申诉
		 */
		public static final int REQ_APPEAL = 7;
		/**
		 * 请求打卡历史
		 */
		public static final int REQ_CLOCK_HISTORY = 8;
		/**
		 * 更新库存每页条数
		 */
		public static final int STOCK_PAGE_SIZE = 10;
		/**
		 * 新入库消息
		 */
		public static final String REDDOT_INSTOCK_NEW = "instock_new";
		/**
		 * 新库存清单消息
		 */
		public static final String REDDOT_STOCK_LIST_NEW = "stock_list_new";
		/**
		 * 新互动消息
		 */
		public static final String REDDOT_AMP_INTERACT_NEW = "amp_intract";

	}

	/**
	 * Keys for notice and update flags on the personal screens.
	 */
	public static final class Mine {

		public final static String HAS_NEW_NOTICE = "has_new_notice";
		public final static String NOTICE_ID = "notice_id";
		public final static String NOTICE_TITLE_ID = "notice_title_id";
		public final static String HAS_UPDATE_TRUE_OR_FALSE = "HasUpdate";
	}

	public static class Sales {

		/**
		 * Keys for passing sales report values and the current index between sales screens.
		 */
		public final static String YEAR_SALE_REPORT = "year_sale_report";
		public final static String ACTUAL_VALUE = "actual_value";
		public final static String SALE_TARGET = "sale_target";
		public final static String TOTAL_MONTH = "total_month";
		public final static String CUR_INDEX = "cur_index";
		public final static int TYPE_KEDANJIA = 0;// typt里面0是客单价
		public final static int TYPE_LIANDAILV = 1;// type里面1是连带率
		public final static int TYPE_BISHU = 2;// type里面2是笔数
       public final static int TYPE_HUIYUANZHANBI =3;//类型是会员占比
		public final static String OTHERS_TYPE = "others_type";
		public final static String TARGET_VALUE = "target_value";

		/**
		 * The rank periods are numbered 0 for yesterday, 1 for today and 2 for the month.
		 */
		public final static int RANK_MONTH = 2;

		public final static int RANK_TODAY = 1;

		public final static int RANK_YESTERDAY = 0;
	}

	/**
	 * Member request, intent and update codes use the values 121 to 134, each once. FINISHED
	 * (1102) lies outside that range, so it cannot be mistaken for any of them.
	 */
	public static class Member {
		
	   public final static int Request_Updata_CODE_Has_Members = 123;
		
		public final static int Intent_Member_Detail_From_GroupList = 128;
		
		public final static int Intent_Member_Detail_From_NEW_MEMBER = 132;
		
		public static final int Inquiry_Updata_CODE = 124;

		public static final int Request_CODE_NEW_MEMBER = 125;
		
		public static final int Intent_Start_Visit_From_GroupList  = 129;
        
		public static final int Intent_Start_Birthday_Today = 130;
		
		public static final int Intent_Start_Unvisited = 131;
		
		 // 最后的加载结果码
        public final static int FINISHED = 1102;
		
        /**
         * UN_VISIT and TO_WHICH_PAGE are string keys, not codes.
         */
        public final static String UN_VISIT = "unvisited";
       
        public final static String TO_WHICH_PAGE = "To_Which_Page";
		
        public final static int Updata_CODE_No_Members = 121;
		
		public final static int Updata_CODE_Has_Members = 122;
		
		public final static int Updata_CODE_Has_Callback_Members = 126;
		
		public final static int Updata_CODE_No_Callback_Members = 127;
		
		public final static int Updata_CODE_Has_Invite_Members = 133;
		
		public final static int Updata_CODE_No_Invite_Members = 134;
	}
}
