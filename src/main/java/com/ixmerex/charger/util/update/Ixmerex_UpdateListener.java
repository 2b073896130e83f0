package com.ixmerex.charger.util.update;

/**
 * After a successful request, onCheckUpdateFinished can fire twice: true first, then false from
 * parsing.
 */
public interface Ixmerex_UpdateListener {
	/**
	 * 开始检查更新的时候进行回调
	 */
	public void onCheckUpdateBegin();
	/**
	 * 检查更新结束
	 * @param isSuccess 是否成功
	 * @param msg 原因
	 */
	public void onCheckUpdateFinished(boolean isSuccess, String msg);
	/**
	 * 开始升级
	 */
	public void onConfigUpdate();
	/**
	 * 用户选择后台运行
	 */
	public void onUpdateBackGround();
	/**
	 * 用户取消升级
	 */
	public void onCancelUpdate();

	/**
	 * 用户取消安装
	 */
	public void onCancelInstall();
}
