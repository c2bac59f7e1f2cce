/*
 * Wraps one InterstitialAdViewImpl, built in interstitial mode, and passes most calls straight to
 * it. The constructor sets the slot id and the interstitial listener on the delegate, and later
 * calls work on that state. Loading takes default or caller-built request parameters. Bidding win
 * and loss notices go to the delegate. Besides the shared options, it offers a back-press close
 * setting. Only the destroy lifecycle hook is forwarded, and destroy follows it with cancel.
 */
package cj.mobile.zy.ad;

import android.app.Activity;
import android.content.Context;

import cj.mobile.zy.ad.internal.AdType;
import cj.mobile.zy.ad.internal.view.InterstitialAdViewImpl;

/**
 * 插屏广告
 */
final public class InterstitialAd implements AdLifeControl,
		IBidding {

	/**
	 * The single delegate for loading, bidding and display; it is final and assigned once in the
	 * constructor.
	 */
	private final InterstitialAdViewImpl adView;

	/**
	 * 构造新的插屏广告
	 *
	 * @param context
	 * 		上下文
	 * @param adSlotId
	 * 		广告位标识
	 * @param adListener
	 * 		事件监听器
	 */
	public InterstitialAd(Context context, String adSlotId,
			InterstitialAdListener adListener) {
		// AdType.INTERSTITIAL selects the interstitial variant of the implementation that
		// FullScreenVideoAd also uses; the third argument is passed as false.
		adView = new InterstitialAdViewImpl(context, AdType.INTERSTITIAL, false);
		adView.setAdSlotId(adSlotId);
		// The listener goes through the interstitial setter, which is what sets this type apart
		// from the full-screen wrapper.
		adView.setInterstitialAdListener(adListener);
	}

	/**
	 * 获取广告内容出价
	 * 
	 * @return 出价
	 */
	public int getPrice() {
		return adView.getPrice();
	}
	
	/**
	 * 获取广告TAGID
	 * 
	 * @return TAGID
	 */
	public String getTagId() {
		return adView.getTagId();
	}
	
	/**
	 * 获取广告内容ADMID
	 * 
	 * @return admId
	 */
	public String getAdmId() {
		return adView.getAdmId();
	}
	
	/**
	 * 竞胜通知
	 * 
	 * @param price
	 * 		竞胜出价
	 */
	@Override
	public void sendWinNotice(int price) {
		if (adView == null)
			return;
		adView.sendWinNotice(price);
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
		if (adView == null)
			return;
		adView.sendLossNotice(price, reason, admId);
	}

	/**
	 * 获取广告位标识
	 */
	public String getAdSlotId() {
		return adView.getAdSlotId();
	}

	/**
	 * 广告是否已加载
	 */
	public boolean isLoaded() {
		return adView.isLoaded();
	}

	/**
	 * 广告是否正在加载
	 */
	public boolean isLoading() {
		return adView.isLoading();
	}

	/**
	 * 发送广告请求
	 */
	public void loadAd() {
		// An empty Builder gives default request parameters, so this overload and the next one end
		// in the same delegate call.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest.getRequestParameters());
	}

	/**
	 * 发送广告请求
	 *
	 * @param adRequest
	 * 		广告请求对象
	 */
	public void loadAd(AdRequest adRequest) {
		adView.loadAd(adRequest.getRequestParameters());
	}

	/**
	 * 广告是否有效
	 */
	public boolean isValid() {
		// isAdValid is consulted only after isLoaded returns true, so an ad that has not loaded
		// reports invalid without querying validity.
		return isLoaded() && adView.isAdValid();
	}

	/**
	 * 展示广告
	 *
	 */
	public void show(Activity activity) {
		adView.show(activity);
	}

	/**
	 * 设置传感器监听器
	 *
	 * @param listener
	 * 		传感器监听器
	 */
	public void setOnSensorListener(OnSensorListener listener) {
		if (adView == null)
			return;
		adView.setOnSensorListener(listener);
	}

	/**
	 * 设置广告渠道
	 *
	 */
	public void setChannel(String channel) {
		adView.setChannel(channel);
	}

	/**
	 * 获取广告请求id
	 *
	 */
	public String getRequestId() {
		return adView.getRequestId();
	}

	/**
	 * 设置广告请求id
	 */
	public void setRequestId(String requestId) {
		adView.setRequestId(requestId);
	}

	/**
	 * 设置是否在系统浏览器中打开广告
	 *
	 * @param open
	 * 		是否使用系统浏览器
	 */
	public void openAdInNativeBrowser(boolean open) {
		adView.setOpensNativeBrowser(open);
	}

	/**
	 * 点击返回执行关闭
	 *
	 * @param clickBackClose
	 * 		是否
	 */
	public void setClickBackClose(boolean clickBackClose) {
		// Only this wrapper exposes the back-press close setting; the flag is handed to the
		// delegate as given.
		adView.setClickBackClose(clickBackClose);
	}

	/**
	 * Empty hooks that satisfy AdLifeControl; of the lifecycle calls, only onDestroyLifeCycle
	 * reaches the delegate.
	 */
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

	@Override
	public void onDestroyLifeCycle() {
		adView.onDestroyLifeCycle();
	}

	@Override
	public void onRestartLifeCycle() {

	}

	/**
	 * 取消广告
	 */
	@Override
	public void cancel() {
		adView.cancel();
	}

	@Override
	public void destroy() {
		// Runs the delegate's destroy hook before cancelling it.
		onDestroyLifeCycle();
		cancel();
	}
}
