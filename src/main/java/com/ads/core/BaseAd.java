package com.ads.core;

/**
 * 所有广告的基类，定义了接口
 */
public abstract interface BaseAd {

	/**
	 * 获取对应广告单元的参数
	 */
	public abstract AdUnit getAdUnit();

	/**
	 * 设置是否启用
	 * @param enabled
     */
	void setEnabled(boolean enabled);

	/**
	 * 配置广告的参数
	 * Sends the bid result to the network: whether this ad won, the winning price and the price
	 * to pay (the best losing price).
	 * @param success
	 * @param outBiddingPrice
	 * @param payPrice
     */
	void sendBidResult(boolean success, int outBiddingPrice, int payPrice);

	/**
	 * 判断广告是否加载成功，可以展示
	 * True only for an ad loaded on a bidding unit (price -1), whose price comes from the network.
     */
	boolean isBidReady();

	/**
	 * 获取广告的动态填充价格
     */
	int getPrice();

	/**
	 * Implementations return the flag last set through setEnabled, starting at true.
	 */
	boolean isEnabled();
}
