/*
 * Turns app actions into analytics event names and passes each one to MicrospotReporter.onEvent.
 * That call stores the name in the one cached batch and may start the upload service. Most methods
 * send one fixed name. A few add a suffix built from an argument (an amount, a scene id or an APK
 * name), so each value is counted as its own event. reportVideoRecharge picks its name from a flag
 * code. Every call runs synchronously on the caller's thread.
 */
package frame.analytics;

/**
 * The class has only static methods and no state. Names are sent exactly as written, so their
 * mixed capitalisation (createDate next to AudioTalkBuyCoinSuccess) is part of each name and must
 * stay as it is for existing counts to keep matching.
 */
public class EventReporter {
	
	public static void reportInterUserSpace() {
		MicrospotReporter.onEvent("InterUserSpace");
	}
	
	public static void reportCreateDate() {
		MicrospotReporter.onEvent("createDate");
	}
	
	/**
	 * 直播购买钻石成功
	 */
	public static void reportAudioTalkBuyCoinSuccess() {
		MicrospotReporter.onEvent("AudioTalkBuyCoinSuccess");
	}
	
	/**
	 * 直播购买钻石-区分金额
	 */
	public static void reportAudioTalkBuyCoinMoney(String money) {
		// The amount is appended as given, so money "30" records AudioTalkBuyCoinSuccess_Money_30,
		// a name separate from the plain success event above. A null amount gives the suffix null
		// through string concatenation.
		MicrospotReporter.onEvent("AudioTalkBuyCoinSuccess_Money_" + money);
	}
	
	public static void reportEnterPay() {
		MicrospotReporter.onEvent("enterPay");
	}
	
	
	/**
	 * 直播创建钻石充值订单
	 */
	public static void reportAudioTalkCreateCoinOrder() {
		MicrospotReporter.onEvent("AudioTalkCreateCoinOrder");
	}

	
	/**
	 * 大咖回复
	 */
	public static void reportQAMailAnswer() {
		MicrospotReporter.onEvent("QAMailAnswer");
	}
	
	public static void reportMailSee() {
		MicrospotReporter.onEvent("mailSee");
	}
	
	/**
	 * 大咖消息页请求
	 */
	public static void reportQAMailSee() {
		MicrospotReporter.onEvent("QAMailSee");
	}
	
	/**
	 * 惊艳对话请求
	 */
	public static void reportJZMailSee() {
		MicrospotReporter.onEvent("JZMailSee");
	}
	
	/**
	 * 约会消息页请求
	 */
	public static void reportDateMailSee() {
		MicrospotReporter.onEvent("dateMailSee");
	}
	
	/**
	 * 约会及约会详情页请求
	 */
	public static void reportDateMailReply() {
		MicrospotReporter.onEvent("dateMailReply");
	}


	public static void reportMailEnterVip() {
		MicrospotReporter.onEvent("mailEnterVip");
	}
	
	/**
	 * 大咖消息界面请求开通VIP
	 */
	public static void reportQAMailEnterVip() {
		MicrospotReporter.onEvent("QAMailEnterVip");
	}
	
	/**
	 * 惊艳界面请求开通VIP
	 */
	public static void reportJZMailEnterVip() {
		MicrospotReporter.onEvent("JZMailEnterVip");
	}
	
	/**
	 * 约会界面请求开通VIP
	 */
	public static void reportDateMailEnterVip() {
		MicrospotReporter.onEvent("dateMailEnterVip");
	}
	
	/**
	 * 异步电话接听-回呼成功
	 */
	public static void reportAudioTalkCallBackAnswer() {
		// This method and the seven after it each send a distinct fixed name. Nothing in the code
		// links a call event to its answer or refusal event, so pairing them depends on callers
		// sending both.
		MicrospotReporter.onEvent("AudioTalkCallBackAnswer");
	}
	
	/**
	 * 异步电话接听-自动接听成功
	 */
	public static void reportAudioTalkAutoCallAnswerSuccess() {
		MicrospotReporter.onEvent("AudioTalkAutoCallAnswerSuccess");
	}
	
	/**
	 * 异步电话接听-主动接听成功
	 */
	public static void reportAudioTalkActiveCallAnswer() {
		MicrospotReporter.onEvent("AudioTalkActiveCallAnswer");
	}
	
	/**
	 * 异步电话接听-自动接听拒绝
	 */
	public static void reportAudioTalkAutoCallRefuse() {
		MicrospotReporter.onEvent("AudioTalkAutoCallRefuse");
	}
	
	/**
	 * 异步电话接听-自动接听
	 */
	public static void reportAudioTalkAutoCallAnswer() {
		MicrospotReporter.onEvent("AudioTalkAutoCallAnswer");
	}
	
	/**
	 * 异步电话接听-回呼
	 */
	public static void reportAudioTalkCallBack() {
		MicrospotReporter.onEvent("AudioTalkCallBack");
	}
	
	/**
	 * 异步电话接听-自动呼出
	 */
	public static void reportAudioTalkAutoCall() {
		MicrospotReporter.onEvent("AudioTalkAutoCall");
	}
	
	/**
	 * 异步电话接听-主动呼出
	 */
	public static void reportAudioTalkActiveCall() {
		MicrospotReporter.onEvent("AudioTalkActiveCall");
	}
	
	
	
	/**
	 * 约会及约会详情 回复
	 */
	public static void reportDateDetailReply() {
		MicrospotReporter.onEvent("dateDetailReply");
	}
	
	/**
	 * 视频通话插件-开始下载
	 */
	public static void reportVideoPluginLoadBegin() {
		// VideoPluginLoad names (Begin, Success, and Fail further down) are separate from the
		// VideoPluginDownload and VideoPluginInstall names near the end, so each stage is counted
		// under its own prefix.
		MicrospotReporter.onEvent("VideoPluginLoadBegin");
	}
	
	/**
	 * 视聊打开通知成功
	 */
	public static void reportOpenNotificationSuccess() {
		MicrospotReporter.onEvent("OpenNotificationSuccess");
	}
	
	
	
	/**
	 * 视频通话插件-下载成功
	 */
	public static void reportVideoPluginLoadSuccess() {
		MicrospotReporter.onEvent("VideoPluginLoadSuccess");
	}
	
	/**
	 * 视聊打开通知
	 */
	public static void reportOpenNotification() {
		MicrospotReporter.onEvent("OpenNotification");
	}
	
	/**
	 * 声网安装开始
	 */
	public static void reportAgoraInstallStart() {
		// Each agora method here sends one fixed name that starts with a lowercase letter. Nothing
		// checks the order in which install, preload and download are reported.
		MicrospotReporter.onEvent("agoraInstallStart");
	}
	
	/**
	 * 声网安装完成
	 */
	public static void reportAgoraInstallComplete() {
		MicrospotReporter.onEvent("agoraInstallComplete");
	}
	
	/**
	 * agoraPreloadComplete
	 */
	public static void reportAgoraPreloadComplete() {
		MicrospotReporter.onEvent("agoraPreloadComplete");
	}
	
	/**
	 * 声网下载请求
	 */
	public static void reportAgoraDownloadRequest() {
		MicrospotReporter.onEvent("agoraDownloadRequest");
	}

	/**
	 * agoraDownloadComplete
	 */
	public static void reportAgoraDownloadComplete() {
		MicrospotReporter.onEvent("agoraDownloadComplete");
	}

	/**
	 * 我的购买钻石成功
	 */
	public static void reportMineBuyCoinSuccess() {
		MicrospotReporter.onEvent("MineBuyCoinSuccess");
	}
	
	/**
	 * 我的购买钻石-区分金额
	 */
	public static void reportMineBuyCoinMoney(String money) {
		// Follows the same suffix rule as reportAudioTalkBuyCoinMoney under the
		// MineBuyCoinSuccess_Money_ prefix, so these purchases are counted apart from the
		// live-talk ones.
		MicrospotReporter.onEvent("MineBuyCoinSuccess_Money_" + money );
	}

	/**
	 * 我的创建钻石充值订单 
	 */
	public static void reportMineCreateCoinOrder() {
		MicrospotReporter.onEvent("MineCreateCoinOrder");
	}
	
	public static void reportEnterDateDetail() {
		MicrospotReporter.onEvent("enterDateDetail");
	}

	public static void reportEnterVip() {
		MicrospotReporter.onEvent("enterVip");
	}

	/**
	 * Dots become underscores, so "com.example.app" records ADClick_com_example_app. replaceAll
	 * takes a regex, which is why the dot is escaped. A null apkName throws NullPointerException
	 * before anything is recorded.
	 */
	public static void reportAdClick(String apkName) {
		MicrospotReporter.onEvent("ADClick_" + apkName.replaceAll("\\.", "_"));
	}

	/**
	 * Uses the same dot-to-underscore rewrite as reportAdClick and reportAdDownloadComplete, so
	 * all three events for one APK share a suffix.
	 */
	public static void reportAdDownloadRequest(String apkName) {
		MicrospotReporter.onEvent("ADDownloadRequest_" + apkName.replaceAll("\\.", "_"));
	}

	public static void reportEnterOthersHome() {
		MicrospotReporter.onEvent("enterOthersHome");
	}

	public static void reportEnterCity() {
		MicrospotReporter.onEvent("enterCity");
	}

	/**
	 * Forwards the name unchanged. An empty or null name is not stored by onEvent, but it still
	 * triggers the upload check.
	 */
	public static void reportEvent(String event) {
		MicrospotReporter.onEvent(event);
	}
	
	public static void reportClickVideoMain() {
		MicrospotReporter.onEvent("ClickVideoMain");
	}

	public static void reportEnterDate() {
		MicrospotReporter.onEvent("enterDate");
	}

	public static void reportEnterMailBox() {
		MicrospotReporter.onEvent("enterMailBox");
	}

	public static void reportFloatWindowClick() {
		MicrospotReporter.onEvent("floatWindowClick");
	}

	public static void reportFloatWindowClose() {
		MicrospotReporter.onEvent("floatWindowClose");
	}

	public static void reportJZMailReceive() {
		MicrospotReporter.onEvent("JZMailReceive");
	}

	public static void reportNonAdminMailSee() {
		MicrospotReporter.onEvent("nonAdminMailSee");
	}

	public static void reportReceiveRelation() {
		MicrospotReporter.onEvent("receiveRelation");
	}
 
	public static void reportSendRelation() {
		MicrospotReporter.onEvent("sendRelation");
	}

	

	public static void reportVideoPluginLoadFail() {
		MicrospotReporter.onEvent("VideoPluginLoadFail");
	}

	/**
	 * Only flags 1, 3 and 4 record anything. Flag 2 or any other value falls through the switch
	 * without effect.
	 */
	public static void reportVideoRecharge(int flag, String... param) {
		switch (flag) {
			// 1. 打开充值界面
			case 1:
				MicrospotReporter.onEvent("ShowRechargeDialogInVideo");
				break;

			// 3. 充值成功
			case 3:
				MicrospotReporter.onEvent("RechargeSuccessInVideo");
				break;

			case 4:
				MicrospotReporter.onEvent("RechargeFailInVideo");
				break;
		}
	}
	
	
	
	public static void reportVideoPluginDownloadBegin() {
		MicrospotReporter.onEvent("VideoPluginDownloadBegin");
	}
	
	public static void reportVideoPluginDownloadSuccess() {
		MicrospotReporter.onEvent("VideoPluginDownloadSuccess");
	}
	
	
	public static void reportVideoPluginInstallBegin() {
		MicrospotReporter.onEvent("VideoPluginInstallBegin");
	}
	
	public static void reportVideoPluginInstallSuccess() {
		MicrospotReporter.onEvent("VideoPluginInstallSuccess");
	}
	
	public static void reportVideoPluginInstallFail() {
		MicrospotReporter.onEvent("VideoPluginInstallFail");
	}
	
	
	/**
	 * （小程序弹窗）按场景id区分
	 */
	public static void reportOpenWXMiniProgramDialog(int landingScene) {
		// The scene id is appended in decimal, so scene 3 records openWXMiniProgramDialog_3 and a
		// negative id keeps its minus sign. The next three methods follow the same rule with their
		// own prefixes.
		MicrospotReporter.onEvent("openWXMiniProgramDialog_" + landingScene);
	}
	
	/**
	 * （小程序弹窗点击按钮）按场景id区分
	 */
	public static void reportClickWXMiniProgramDialogBtn(int landingScene) {
		// The recorded prefix begins with onClick, unlike the method name.
		MicrospotReporter.onEvent("onClickWXMiniProgramDialogBtn_" + landingScene);
	}
	
	/**
	 * APP拉起小程序，按场景id区分
	 */
	public static void reportAppOpenWXMiniProgram(int landingScene) {
		MicrospotReporter.onEvent("appOpenWXMiniProgram_" + landingScene);
	}
	
	/**
	 * （小程序返回APP）按场景id区分
	 */
	public static void reportWXMiniProgramReturnApp(int landingScene) {
		MicrospotReporter.onEvent("WXMiniProgramReturnApp_" + landingScene);
	}
	
	/**
	 * 大咖提问收件箱入口
	 */
	public static void reportQAVideoReceive() {
		// QAVideo and QAVideoPlus events come in matching pairs (Receive, Show, Refuse, EnterVip),
		// and each pair member sends its own fixed name.
		MicrospotReporter.onEvent("QAVideoReceive");
	}
	
	/**
	 * 惊艳搭讪收件箱入口
	 */
	public static void reportQAVideoPlusReceive() {
		MicrospotReporter.onEvent("QAVideoPlusReceive");
	}
	
	/**
	 * 进入钻石权限界面
	 */
	public static void reportAudioTalkEnterCoinBlock() {
		MicrospotReporter.onEvent("AudioTalkEnterCoinBlock");
	}
	
	/**
	 * 大咖问答群发按钮
	 */
	public static void reportInitiateQA() {
		MicrospotReporter.onEvent("initiateQA");
	}
	
	/**
	 * 受邀通知匹配成功
	 */
	public static void reportAudioTalkMatchSuccessed() {
		MicrospotReporter.onEvent("AudioTalkMatchSuccessed");
	}
	
	/**
	 * 受邀通知匹配失败
	 */
	public static void reportAudioTalkMatchFailed() {
		MicrospotReporter.onEvent("AudioTalkMatchFailed");
	}
	
	
	public static void reportAdDownloadComplete(String apkName) {
		MicrospotReporter.onEvent("ADDownloadComplete_" + apkName.replaceAll("\\.", "_"));
	}
	
	
	public static void reportQAVideoShow() {
		MicrospotReporter.onEvent("QAVideoShow");
	}
	
	public static void reportQAVideoPlusShow() {
		MicrospotReporter.onEvent("QAVideoPlusShow");
	}
	
	
	public static void reportQAVideoRefuse() {
		MicrospotReporter.onEvent("QAVideoRefuse");
	}
	
	public static void reportQAVideoPlusRefuse() {
		MicrospotReporter.onEvent("QAVideoPlusRefuse");
	}
	
	/**
	 * 大咖提问进入VIP
	 */
	public static void reportQAVideoEnterVip() {
		MicrospotReporter.onEvent("QAVideoEnterVip");
	}
	
	public static void reportQAVideoPlusEnterVip() {
		MicrospotReporter.onEvent("QAVideoPlusEnterVip");
	}
}
