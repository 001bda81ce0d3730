/*
 * Serializable settings bag holding service URLs, tokens, company and taxi details, screen size,
 * card and account ids and behaviour flags. The flags use the Boolean wrapper, so each is null
 * until set. Screen sizes are ints and start at 0. No field is checked or filled in here.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

/**
 * 设置内容
 */
public class SettingMod implements Serializable {
	/**
	 * Fixed at 1 so Java serialization accepts streams written by earlier builds. Changing it
	 * makes those stored instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 企盾接口URL
	 */
	private String connServiceUrl;

	/**
	 * 云媒体URL
	 */
	private String taxiBaseUrl;

	/**
	 * 传输客户关键句
	 */
	private String registerToken;

	/**
	 * 传输设备关键句
	 */
	private String appToken;

	/**
	 * 是否同步
	 */
	private Boolean sync;

	/**
	 * 公司名称
	 */
	private String company;

	/**
	 * 屏幕 宽
	 */
	private int screenSizeX;
	/**
	 * 屏幕 高
	 */
	private int screenSizeY;
	/**
	 * 出租车司机信息，格式为“企业名称,车牌号“
	 */
	private String taxiInfo;

	/**
	 * 员工卡id
	 */
	private String cardId;

	/**
	 * 出租车接口URL
	 */
	private String taxiServiceUrl;

	/**
	 * 出租车下载
	 */
	private String downloadUrl;
	/**
	 * 当前设备所属host
	 */
	private String accountId;

	/**
	 * 日志上传服务器
	 */
	private String logServiceUrl;

	/**
	 * 是否删除旧媒体，有新广告加入时是否删除
	 */
	private Boolean isDeleteOldAdvitise;

	/**
	 * 是否第一次注册
	 */
	private Boolean isFirstRegister;

	/**
	 * 是否启用写入日志控制(操作记录，错误记录)
	 */
	private Boolean enableWriteLog;

	/**
	 * 广告媒体排序方式 1随机 2顺序
	 */
	private String advertiseOrder;

	/**
	 * Leaves every reference and Boolean field null and both screen sizes 0. Callers must set what
	 * they read before they unbox a flag.
	 */
	public SettingMod() {
		super();
	}

	public String getRegisterToken() {
		return registerToken;
	}

	public void setRegisterToken(String registerToken) {
		this.registerToken = registerToken;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * May return null if sync was never set, so unboxing it directly in a condition throws
	 * NullPointerException.
	 */
	public Boolean getSync() {
		return sync;
	}

	public void setSync(Boolean sync) {
		this.sync = sync;
	}

	public String getLogServiceUrl() {
		return logServiceUrl;
	}

	public void setLogServiceUrl(String logServiceUrl) {
		this.logServiceUrl = logServiceUrl;
	}

	public String getConnServiceUrl() {
		return connServiceUrl;
	}

	public void setConnServiceUrl(String connServiceUrl) {
		this.connServiceUrl = connServiceUrl;
	}

	/**
	 * Reads 0 when never set. Code that divides by or scales with this width must handle that
	 * case.
	 */
	public int getScreenSizeX() {
		return screenSizeX;
	}

	public void setScreenSizeX(int screenSizeX) {
		this.screenSizeX = screenSizeX;
	}

	public int getScreenSizeY() {
		return screenSizeY;
	}

	public void setScreenSizeY(int screenSizeY) {
		this.screenSizeY = screenSizeY;
	}

	public String getTaxiInfo() {
		return taxiInfo;
	}

	/**
	 * Stored as given with no check of the comma-separated format. A reader that splits on ","
	 * must cope with a missing part.
	 */
	public void setTaxiInfo(String taxiInfo) {
		this.taxiInfo = taxiInfo;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTaxiServiceUrl() {
		return taxiServiceUrl;
	}

	public void setTaxiServiceUrl(String taxiServiceUrl) {
		this.taxiServiceUrl = taxiServiceUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTaxiBaseUrl() {
		return taxiBaseUrl;
	}

	public void setTaxiBaseUrl(String taxiBaseUrl) {
		this.taxiBaseUrl = taxiBaseUrl;
	}

	/**
	 * Null until set, as with the other Boolean flags. Compare with Boolean.TRUE.equals rather
	 * than unboxing.
	 */
	public Boolean getIsDeleteOldAdvitise() {
		return isDeleteOldAdvitise;
	}

	public void setIsDeleteOldAdvitise(Boolean deleteOldAdvitise) {
		isDeleteOldAdvitise = deleteOldAdvitise;
	}

	public Boolean getIsFirstRegister() {
		return isFirstRegister;
	}

	/**
	 * Accepts null, which returns the flag to its unset state.
	 */
	public void setIsFirstRegister(Boolean firstRegister) {
		isFirstRegister = firstRegister;
	}

	public Boolean getEnableWriteLog() {
		return enableWriteLog;
	}

	public void setEnableWriteLog(Boolean enableWriteLog) {
		this.enableWriteLog = enableWriteLog;
	}

	public String getAdvertiseOrder() {
		return advertiseOrder;
	}

	/**
	 * The order code is a String, so it must be compared as text, such as "1".equals(...), not as
	 * a number.
	 */
	public void setAdvertiseOrder(String advertiseOrder) {
		this.advertiseOrder = advertiseOrder;
	}

}
