package com.ralsadex.guideon.dlna;

import org.cybergarage.upnp.Device;

/**
 * Controls one DLNA renderer, passed as a Device on each call, through playback, volume, mute and
 * state queries. The boolean results report whether a command went through. The String results
 * carry the values the renderer reports.
 */
public interface IController {
	/**
	 * 步骤 2:提供 DMR 所支持的最大和最小音量值的一个整数
	 */
	public int getMaxVolumeValue(Device reDevice);

	/**
	 * Use together with getMaxVolumeValue to bound the level passed to setVoice for the same
	 * device.
	 */
	public int getMinVolumeValue(Device reDevice);

	/**
	 * 操作 2:命令渲染一个已加载的媒体文件例如，一个 URL）。请求的实例 ID，例如，回访播放音量
	 */
	public boolean play(Device reDevice, String url);

	/**
	 * 操作 3: 停止 DMR 当前正在执行的操作项目，示例用例暂停后播放。请求的实例 ID
	 */
	public boolean stop(Device reDevice);

	/**
	 * 操作 4: 暂停 DMR 当前正在呈现的项目请求的实例 ID，例如，回访和暂停
	 */
	public boolean pause(Device reDevice);

	/**
	 * 操作 5: 通过改变当前的运行模式和正常的 DMR 的动作，例如正常或不正常。人员的实例 ID POS 预期 POS 沿当前整个曲目的运行模式
	 * 目标排期。获得标准相对时间运行模式，一个立即运行模式沿寻求曲目中的位置
	 */
	public boolean seek(Device reDevice, String position);

	/**
	 * 操作 9: 命令 DMR 恢复播放，从其当前项目传输停止 伊福。请求的实例请求的 ID
	 */
	public boolean goon(Device reDevice, String url);

	/**
	 * 操作 10: 命令 DMR 设置请求的频道的当前静音声道 ID=MASTER 设置请求的静音状态
	 */
	public boolean setMute(Device reDevice, String mute);

	/**
	 * 操作 11: 命令 DMR 设置请求的频道的当前音量级 频道名称、 频道名 主 卷 DMR 定义为最大音量 0 的最小音量
	 */
	public boolean setVoice(Device reDevice, int voice);

	/**
	 * 操作 12: 请求 DMR 返回当前设置静音通道 ID=MASTER 返回当前的静音状态命令 DMR
	 */
	public String getMute(Device reDevice);

	/**
	 * 操作 13: 请求 DMR 返回当前设置音量通道 ID=MASTER 返回当前设置的音量
	 * 
	 * @return 当前音量
	 */
	public int getVoice(Device reDevice);

	/**
	 * 操作 6: 请求 DMR 返回上一个操作请求的实例 ID 返回当前的传输状态
	 * 
	 * @return 获取所有变量请求的实例 ID 返回当前所有播放位置信息
	 */
	public String getTransportState(Device reDevice);

	/**
	 * 操作 7:
	 * 
	 * @return 请求 DMR 返回现在的媒体轨道长度请求的实例 ID 返回现在的媒体轨道长度
	 */
	public String getMediaDuration(Device reDevice);

	/**
	 * 操作 8:
	 * 
	 * @return 请求 DMR 返回当前加载媒体轨道 URI 所请求的实例 ID 返回当前加载媒体轨道 URI
	 */
	public String getPositionInfo(Device reDevice);
}
