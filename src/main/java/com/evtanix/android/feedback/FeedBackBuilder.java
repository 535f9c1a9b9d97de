/*
 * Collects settings with chained setters and turns them into a FeedBackLauncher in build(). build
 * checks the required values, encodes the collected parameters into the feedback URL through
 * FeedBackUtils, and picks the launch style from the style object. A Dialog or absent style also
 * copies the listener, package name and optional view style.
 */
package com.evtanix.android.feedback;

import java.util.HashMap;

/**
 * <p>此类用于构建一个反馈窗口类{@link FeedBackLauncher}。
 *
 */
public final class FeedBackBuilder {

	/** appVer */
	private String appVer = null;
	/** innerVer */
	private String innerVer = null;
	/** channel */
	private String channel = null;
	/** forType */
	private String forType = null;
	/** serverAddr */
	private String serverAddr = null;
	/** packageName */
	private String packageName = null;
	/** userName */
	private String userName = null;
	/** source */
	private String source = null;
	/** deviceId */
	private String deviceId = null;
	/** listener */
	private FeedBackListener listener = null;
	/** style */
	private FeedBackStyle style = null;

	/**
	 * 创建反馈窗口.
	 * @return FeedBackLauncher {@link FeedBackLauncher}
	 */
	public final FeedBackLauncher build() {
		// appVer and forType are required; everything else may stay null.
		if (appVer == null || forType == null) {
			throw new IllegalStateException("必要参数（appver，forS）不能为空!");
		}

		FeedBackLauncher launcher = new FeedBackLauncher();

		// buildFeedBackUrl drops entries whose value is null, so only non-null fields reach the
		// URL.
		HashMap<String,String> params = new HashMap<String, String>();
        params.put("appver", appVer);
        params.put("innerver", innerVer);
		params.put("serverAddr", serverAddr);
		params.put("userName", userName);
		params.put("deviceid", deviceId);
		params.put("source", source);
		// A missing channel becomes a single space rather than being dropped from the URL.
		params.put("for", forType==null?" ":forType);
		params.put("channel", channel==null?" ":channel);

		launcher.feedBackUrl = FeedBackUtils.buildFeedBackUrl(params);

		// An ActivityStyle needs no package name or listener. A null style counts as the Dialog
		// style. Any other FeedBackStyle subclass matches neither branch and keeps the launcher
		// defaults, type 1 with no listener.
		if (style instanceof ActivityStyle) {
			launcher.styleType = 2;
		} else if (style instanceof DialogStyle || style == null) {

            // 数据设置
            {
                // The launcher's Dialog path shows nothing without a listener. For example, build
                // with no listener yields a launcher whose show() does nothing.
                launcher.listener = listener;

                // The Dialog has a market button that needs a package name, so building fails
                // without one.
                if (packageName == null) {
                    throw new IllegalStateException("type = Style.STYLE_JUMPMARKETANDFEEDBACKSTYLE 时，packageName 不能等于null!");
                }
                launcher.packageName = packageName;
            }

            if (style != null) {
                // buildViewStyle may return null, which the launcher and FeedBackView both
                // tolerate.
                FeedbackInfo viewStyle = style.buildViewStyle();
                {
                    launcher.styleType = 1;
                    launcher.viewStyle = viewStyle;
                }
            } else {
                launcher.styleType = 1;
            }
        }
		return launcher;
	}

	/**设置FeedBackStyle，用于跳转样式，可以为null。设置其子类
	 * {@link DialogStyle}或{@link ActivityStyle}。若不设置，默认为{@link DialogStyle}类型。<br>
	 * @param style style
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setStyle(FeedBackStyle style) {
		this.style = style;
		return this;
	}

	/**
	 * 设置FeedBackListener,用于回调。
	 * @param listener listener
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setListener(FeedBackListener listener) {
		this.listener = listener;
		return this;
	}


	/**
	 * <p>设置版本号，必选项。
	 * @param appVer appver号
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setAppVer(String appVer) {
		this.appVer = appVer;
		return this;
	}

	/**
	 * <p>设置渠道号，可以不设置。
	 * @param channel channel
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	/**<p>设置对象，必选项。
	 * @param forType For
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setForType(String forType) {
		this.forType = forType;
		return this;
	}

	/**
	 * <p>设置在市场中打开的应用包名，Dialog样式时为必选项。
	 * @param packageName
	 * @return FeedBackBuilder
	 */
	public final FeedBackBuilder setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}
}
