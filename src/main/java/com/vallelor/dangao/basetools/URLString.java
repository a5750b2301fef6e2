/*
 * Holds the server endpoint addresses as string constants, each built by appending a fixed path to
 * one base address. The base is read once from the system property "dangao.url.base" when the
 * class is initialized, with a built-in default if the property is absent. All constants are
 * static final, so the property must be set before this class is first used; later changes have no
 * effect. Each path is appended with no separator, so the base must end in "/". Some paths omit
 * the "index.php/" segment. A few paths end in "/", and callers append a value such as a product
 * id or a date.
 */
package com.vallelor.dangao.basetools;

/**
 * Only public static final constants live here, so callers read them directly without creating an
 * instance. Concatenation happens at class initialization: with a base ending in "/", HOME_LUNBO
 * becomes that base followed by "index.php/Ads/getBanner". DETAILS_IMG_URL, TIXING_DATA and
 * PEISONG_DATA end in a path segment plus "/", and callers append the id or date after it.
 */
public class URLString {
//	服务器基础URL
	public static final String URL_BASE = System.getProperty("dangao.url.base", "https://api.flowershop.example/");
//	首页轮播图
	public static final String HOME_LUNBO = URL_BASE + "index.php/Ads/getBanner";
//	首页列表
	public static final String HOME_LIST = URL_BASE + "index.php/Index/index";
//	其他分类列表
	public static final String TYPE_LIST_TOP = URL_BASE +"index.php/List/mainclass";
//	当前分类下其他分类列表
	public static final String TYPE_LIST_SELECT = URL_BASE + "index.php/List/categoryclass";
//	分类下商品列表
	public static final String MAIN_TYPE_LIST = URL_BASE + "List/class_list";
//	商品详情
	public static final String PRODUCT_DETALSE = URL_BASE + "index.php/Product";
//	商品图片
	public static final String DETAILS_IMG_URL= URL_BASE + "index.php/Product/getProImg/proid/";
//	获取商品下所有蛋糕或花束尺寸
	public static final String DETAILSE_SIZE= URL_BASE + "Product/getChiCun";
//	获取商品评论列表
	public static final String DETAILSE_REPLAY= URL_BASE + "index.php/Product/getpinglun";
//	省份
	public static final String SHENG = URL_BASE + "index.php/Shengshiquxian/getsheng";
//	市镇
	public static final String SHI = URL_BASE + "index.php/Shengshiquxian/getshi";
//	区县
	public static final String QU = URL_BASE + "index.php/Shengshiquxian/getquxian";
//	根据关键字查询商品列表
	public static final String SEARCH_POST = URL_BASE + "index.php/List/classSearch";
// 	注册
	public static final String REGIST_USER = URL_BASE + "index.php/Userreg/RegUsers";
//	登录
	public static final String USER_LOGIN = URL_BASE + "index.php/Userreg/LoginUsers";
//	用户上传本机信息
	public static final String UP_IMSI = URL_BASE + "index.php/Stats/stats";
//	注册时获取手机验证码
	public static final String REGIST_SEND_PHONE = URL_BASE + "index.php/Userreg/getRegVerify";
//	手机号验证码检测
	public static final String CHECK_PHONE_CODE = URL_BASE + "index.php/Userreg/RegCodeVerify";
//	修改密码
	public static final String CHANGE_PASS = URL_BASE + "index.php/Userreg/editpass";
//	忘记密码
	public static final String FIND_PASS = URL_BASE + "index.php/Userreg/backpass";
//	登录时发送手机验证码
	public static final String LOGIN_SEND_PHONE = URL_BASE + "index.php/Userreg/sendPhoneCode_login";
//	新用户检测
	public static final String JIAN_CE = URL_BASE + "index.php/Userreg/checkNewUser";
//	联系人列表
	public static final String CONTACT_LIST = URL_BASE + "index.php/Userreg/getUsual";
//	修改用户资料
	public static final String CHANGE_INFO = URL_BASE + "index.php/Userreg/updateUser";
//	修改联系人（收货人）
	public static final String CHANGE_CONTACT = URL_BASE + "index.php/Userreg/updateUsual";
//	删除联系人
	public static final String DELETE_ADDRESS = URL_BASE + "index.php/Userreg/delUsual";
//	添加联系人（收货人）
	public static final String ADD_CONTACT = URL_BASE + "index.php/Userreg/addUsual";
//	获取用户资料
	public static final String USER_INFO = URL_BASE + "index.php/Userreg/getUsersInfo";
//	获取订单数量
	public static final String ORDER_NUMBER = URL_BASE + "index.php/Userreg/getOrderCount";
//	获取用户默认联系人
	public static final String MOREN_ADDRESS = URL_BASE + "index.php/Userreg/getDefaultUsual";
//	订单列表
	public static final String ORDER_LIST = URL_BASE + "index.php/Orders/orderlist";
//	订单详情
	public static final String ORDER_DETAILS = URL_BASE + "index.php/Orders/orderinfo";
//	用户投诉单列表
	public static final String SEND_TOUSU_ORDER = URL_BASE + "index.php/Userreg/gettousuorder";
//	提交投诉
	public static final String SEND_TOUSU = URL_BASE + "index.php/Userreg/sendtousu";
//	编辑默认联系人
	public static final String SET_MOREN_POST = URL_BASE + "index.php/Userreg/setMoren";
//	在线留言客服信息
	public static final String KE_FU = URL_BASE + "index.php/Orders/getkefu";
//	获取基础配置
	public static final String BASE_PEIZHI = URL_BASE + "index.php/Other/getconfig";
//	节日检测
	public static final String IS_JIERI = URL_BASE + "index.php/Other/getJrInfo";
//	发送留言
	public static final String SEND_KEFU = URL_BASE + "index.php/Userreg/sendliuyan";
//	获取优惠券信息
	public static final String GET_YOUHUIQUAN = URL_BASE + "index.php/Youhuiquan/getquan";
//	下单
	public static final String MAKE_ORDER =URL_BASE +  "index.php/Orders/addOk";
//	支付信息
	public static final String BANK_NUMBER = URL_BASE +  "index.php/Other/getbank";
//	发送短信
	public static final String SEND_PHONE_NUMBER =URL_BASE+ "index.php/Orders/sendbanktophone";
//	找回订单列表
	public static final String FIND_ORDER =URL_BASE+ "index.php/Orders/sorderok";
//	蛋糕
	public static final String DAN_GAO = URL_BASE+"1-all_all_all_all";
//	鲜花
	public static final String XIAN_HUA = URL_BASE+"0-all_all_all_all_all_all_all";
//	卡通花束
	public static final String  KATONG_HUASHU = URL_BASE+"4-all_all";
//	毛绒玩具
	public static final String MAORONG_WANJU = URL_BASE + "5-all";
//	红酒
	public static final String HONG_JIU = URL_BASE + "2-all";
//	商业花篮
	public static final String SHANGYE_HUALAN = URL_BASE+"6-all";
//	果篮
	public static final String GUO_LAN = URL_BASE+"7-all";
//	浪漫组合
	public static final String LANGMAN_ZUHE = URL_BASE+"8-all";
//  巧克力
	public static final String  QIAO_KELI= URL_BASE+"3-all";
//	添加生日
	public static final String ADD_SHENG = URL_BASE + "index.php/Birthday/add";
//	修改生日
	public static final String CHANGE_SHENG = URL_BASE + "index.php/Birthday/edit";
//	查看生日提醒人详情
	public static final  String SHENG_DETAILS = URL_BASE + "index.php/Birthday/editinfo";
//	获取生日提醒人列表
	public static final String GET_SHENG = URL_BASE + "index.php/Birthday/getFriend";
//	删除生日提醒人
	public static final String DEL_POST = URL_BASE + "index.php/Birthday/del";
//	更新用户短信提醒开关
	public static final String CHANGE_DUANXIN = URL_BASE + "index.php/Birthday/editWarnFriend";
//	查询订单详情
	public static final String CXORDER_DETAILS = URL_BASE + "index.php/Orders/cxorderinfo";
//	按日期获取生日提醒
	public static final String TIXING_DATA = URL_BASE + "Birthday/getBirthday/okdate/";
//	活动列表
	public static final String HUO_DONG = URL_BASE + "index.php/Huodong/index";
//	活动2商品列表
	public static final String HUO_DONG2 = URL_BASE + "index.php/Sempage";
//	按日期选择配送时间
	public static final String PEISONG_DATA = URL_BASE + "Orders/rili/okdate/";
//	获取手机app版本号
	public static final String APP_VERSION = URL_BASE + "index.php/Other/getversion";
//	微信下单 -- 获取wxpay
	public static final String WEIXIN_PAY = URL_BASE + "payinfo/wxpay/source/native_notify.php";
// 客服帮助
	public static final String HELP_CENTER = URL_BASE + "index.php/Help";
//	启动页图片
	public static final String LOADING_IMG = URL_BASE + "index.php/Index/startbanner";
}
