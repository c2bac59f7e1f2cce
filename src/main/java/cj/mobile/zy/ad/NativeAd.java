/*
 * Wraps a NativeAdImpl built for AdType.NATIVE, for ads that the host app draws itself. The
 * constructor passes the slot id straight to the implementation and registers the listener. Unlike
 * the view-based wrappers, the bidding getters guard against a null delegate and return 0 or null,
 * and the slot id can be changed after construction. Loading uses only default request parameters.
 * Teardown goes through cancel, which also stops the delegate's fetcher.
 */
package cj.mobile.zy.ad;

import android.content.Context;

import cj.mobile.zy.ad.internal.AdType;
import cj.mobile.zy.ad.internal.nativead.NativeAdImpl;

/**
 * 自渲染广告
 */
final public class NativeAd implements AdLifeControl, IBidding {

	/**
	 * The native-ad delegate; it is final and set once, so the null guards below only matter if
	 * construction failed partway.
	 */
	private final NativeAdImpl nativeAd;

	/**
	 * 构造自渲染广告组件
	 *
	 * @param context
	 * 		上下文
	 * @param adSlotId
	 * 		广告位标识
	 * @param nativeAdListener
	 * 		事件监听器
	 */
	public NativeAd(Context context, String adSlotId,
			NativeAdListener nativeAdListener) {
		nativeAd = new NativeAdImpl(context, adSlotId, AdType.NATIVE);
		nativeAd.setNativeAdListener(nativeAdListener);
	}

	/**
	 * 获取广告内容出价
	 * 
	 * @return 出价
	 */
	public int getPrice() {
		// Returns 0 as the price when there is no delegate.
		return nativeAd == null ? 0 : nativeAd.getPrice();
	}

	/**
	 * 获取广告TAGID
	 * 
	 * @return TAGID
	 */
	public String getTagId() {
		return nativeAd == null ? null : nativeAd.getTagId();
	}
	
	/**
	 * 获取广告内容ADMID
	 * 
	 * @return admId
	 */
	public String getAdmId() {
		return nativeAd == null ? null : nativeAd.getAdmId();
	}

	/**
	 * 竞胜通知
	 * 
	 * @param price
	 * 		竞胜出价
	 */
	@Override
	public void sendWinNotice(int price) {
		if (nativeAd == null)
			return;
		nativeAd.sendWinNotice(price);
	}

	/**
	 * 竞败通知
	 *
	 * @param price
	 * 		竞败方报价
	 * @param reason
	 * 		竞败原因
	 * @param admId
	 * 		广告内容ADMID
	 */
	@Override
	public void sendLossNotice(int price, String reason, String admId) {
		if (nativeAd == null)
			return;
		nativeAd.sendLossNotice(price, reason, admId);
	}
	
	/**
	 * 发送广告请求
	 */
	public void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// The only load path here; callers cannot supply their own AdRequest.
		nativeAd.loadAd(adRequest.getRequestParameters());
	}

	@Override
	public void onCreateLifeCycle() {

	}

	@Override
	public void onStartLifeCycle() {

	}

	@Override
	public void onResumeLifeCycle() {

	}

	@Override
	public void onPauseLifeCycle() {

	}

	@Override
	public void onStopLifeCycle() {

	}

	/**
	 * Unlike the other wrappers, the destroy hook is empty too, so teardown relies entirely on
	 * cancel.
	 */
	@Override
	public void onDestroyLifeCycle() {

	}

	@Override
	public void onRestartLifeCycle() {

	}

	/**
	 * 广告是否已加载
	 */
	public boolean isLoaded() {
		return nativeAd.isLoaded();
	}

	/**
	 * 广告是否有效
	 */
	public boolean isValid() {
		// isAdValid is checked only when isLoaded is true.
		return isLoaded() && nativeAd.isAdValid();
	}

	/**
	 * 获取广告位标识
	 */
	public String getAdSlotId() {
		return nativeAd.getAdSlotId();
	}

	/**
	 * 广告位标识
	 *
	 * @param adSlotId
	 * 		所属广告位标识
	 */
	public void setAdSlotId(String adSlotId) {
		// Replaces the slot id given at construction, so it affects the next load.
		nativeAd.setAdSlotId(adSlotId);
	}

	/**
	 * 设置广告渠道
	 *
	 */
	public void setChannel(String channel) {
		nativeAd.setChannel(channel);
	}

	/**
	 * 获取广告请求id
	 *
	 */
	public String getRequestId() {
		return nativeAd.getRequestId();
	}

	/**
	 * 设置广告请求id
	 */
	public void setRequestId(String requestId) {
		nativeAd.setRequestId(requestId);
	}

	/**
	 * 设置是否在系统浏览器中打开广告
	 *
	 * @param open
	 * 		是否使用系统浏览器
	 */
	public void openAdInNativeBrowser(boolean open) {
		nativeAd.setOpensNativeBrowser(open);
	}

	/**
	 * 取消广告
	 */
	@Override
	public void cancel() {
		if (nativeAd != null) {
			// Cancels the delegate and then stops its adFetcher, so that no further fetches start
			// after cancellation.
			nativeAd.cancel();
			nativeAd.adFetcher.stop();
		}
	}

	@Override
	public void destroy() {
		// Destroy only cancels, because this class forwards no lifecycle hook.
		cancel();
	}
}
