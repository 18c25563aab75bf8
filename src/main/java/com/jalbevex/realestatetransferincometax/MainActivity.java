/*
 * Gates the app behind a terms-of-use agreement, then builds the tax calculator screen and an ad
 * banner. onCreate sets up the AppState singleton and checks for an agreed.dat marker in its
 * dataDir. If the marker is missing, the agreement dialog runs first, and accepting it either
 * shows a storage-permission notice or writes the marker and opens the main screen. Permission
 * results with request code 1 rebuild the main screen. Lifecycle callbacks forward pause, resume
 * and destroy to the ad manager and content view, and back presses close open popups before asking
 * to exit.
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {

    /**
     * Set in onCreate to this instance; the dialogs and the anonymous callbacks below use it as
     * their activity instead of MainActivity.this.
     */
    MainActivity hostActivity;
	AdBannerManager 	adManager;
	AppState 			appState;
	public RelativeLayout mainLayout;
	public TaxCalcView contentView;

	
	// 테스트 모드
	public boolean	isTestMode = true;
    /**
     * Copied into appState.showAds each time showMainScreen runs; nothing else in this class reads
     * it.
     */
    public boolean  showAds = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			// The activity is stored in the singleton before init() runs, so anything init reads
			// from appState.activity is already set.
			appState = AppState.getInstance();
			appState.activity = this;
			hostActivity = this;

			appState.init();
			
			// The presence of agreed.dat is the only record of acceptance checked here; until it
			// exists, every launch shows the agreement instead of the main screen.
			if (!AppUtils.fileExists(appState.dataDir + "agreed.dat")) {	// 동의서 받지 않았으면
				showAgreement(getAgreementText(), null);
			}
			else {
				showMainScreen();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void showMainScreen() {
		try {
            setContentView(R.layout.activity_main);

			// 레이아웃 기본설정
			mainLayout = findViewById(R.id.mainlayout);

			// The device-model check runs only outside test mode. The three listed models turn off
			// AppUtils.standardModeEnabled, and a null model is replaced with "NullDevice" so
			// deviceModel is never left null.
			if(!isTestMode) {
				appState.deviceModel = AppUtils.getDeviceModel();		// 휴대폰 모델명
				if(appState.deviceModel != null) {
					if (appState.deviceModel.equals("Samsung SM-G935S")
							|| appState.deviceModel.equals("Samsung SM-N950N")
							|| appState.deviceModel.equals("Samsung SM-G950N")) {
						AppUtils.standardModeEnabled = false;
					}
				}
				else {
					appState.deviceModel = "NullDevice";
				}
			}

			appState.showAds = showAds;

            // buildMenu runs before the view is added to mainLayout, so the view is attached with
            // its menu already built.
            contentView = new TaxCalcView(this, this);
            contentView.buildMenu();

			mainLayout.addView(contentView);

			// 광고 표시
			startAdBanner();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	void startAdBanner() {
		try {
			// The third argument is the inverse of isTestMode, so it is false while isTestMode is
			// true. The offset is zero.
			adManager = new AdBannerManager(this, mainLayout, !isTestMode);
			adManager.setOffset(0.0F);
			adManager.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Nothing runs below API 23 or when the result array is empty, and in those cases the
            // main screen is not rebuilt for request code 1 either.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                // 차단되었는지 체크
                for(int i=0; i<grantResults.length; i++) {
                    // The break below fires on the first denied permission whether or not the
                    // dialog was shown, so at most one settings dialog appears per result.
                    if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 재요청 금지에 체크 or 재요청 금지된 앱인 경우
                        if(!shouldShowRequestPermissionRationale(permissions[i]) && requestCode == 3) {
                            // 앱 상세화면 설정으로 이동하도록...
                            ConfirmDialog dlg = new ConfirmDialog(hostActivity);
                            // The positive action opens this app's system detail-settings page
                            // through a "package:" URI built from the package name.
                            dlg.positiveAction = new DialogConfig();
                            dlg.positiveAction.onClick = new DialogConfig.DialogCallback() {
                                @Override
                                public void onEvent() {
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.parse("package:" + hostActivity.getPackageName()));
                                        hostActivity.startActivity(intent);
                                    }
                                    catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            dlg.show(true, 0,
                                    "권한 설정",
                                    "이 기능을 사용하려면 \"\" 권한이 필요합니다." +
                                            "\n다음에 나오는 앱 설정 화면에서 \"권한\"으로 들어간 후 " +
                                            "\"\" 권한을 허용해 주세요.\n" +
                                            "(You need the \"\" " +
                                            "permission to use this feature.\n" +
                                            "In the app settings screen that follows, go to \"Permissions\" and allow \"" +
                                            "\" permissions.)"
                                    ,"다음(next)", "취소(cancel)");
                        }
                        break;
                    }
                }
                // The main screen is rebuilt after a code 1 request whether the permissions were
                // granted or denied. setContentView replaces any layout already shown, and a new
                // view and ad manager are created.
                if(requestCode == 1) {  // 저장권한 요청이었으면....
                    showMainScreen();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or unparsable URL, or an intent no app can handle, throws; the catch below prints the
     * exception and nothing opens.
     */
    public void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "종료");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 matches the item added in onCreateOptionsMenu. This exits without finish() or
        // contentView.releaseDialogs(), unlike exitApp.
        if (item.getItemId() == 1)
            System.exit(0);
        // Returns true for every item, so any selection counts as handled here.
        return true;
    }

    /**
     * Each back press closes one layer. The result popup goes first, then the input popup, and
     * only when neither is open does the exit confirmation appear. Each popup field is set to null
     * after dismissal so the next press moves to the next layer.
     */
    void handleExitRequest() {
        try {
            if(contentView != null && contentView.resultListPopup != null) {
                contentView.resultListPopup.dismiss();
                contentView.resultListPopup = null;
            }
            else if(contentView != null && contentView.inputListPopup != null) {
                contentView.inputListPopup.dismiss();
                contentView.inputListPopup = null;
            }
            else {
                // 종료 메시지 표시
                ConfirmDialog dlg = new ConfirmDialog(this);
                dlg.positiveAction = new DialogConfig();
                dlg.positiveAction.onClick = new DialogConfig.DialogCallback() {
                    @Override
                    public void onEvent() {
                        exitApp();
                    }
                };
                // Confirming runs exitApp. The second button only closes the dialog because no
                // negative action is set.
                dlg.show(false, 0, "앱종료 메뉴", "앱을 종료하시겠습니까?", "* 종 료 *", "[ 취 소 ]");
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            handleExitRequest();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			// These null checks matter because pause and resume can run while the agreement dialog
			// is still up, before showMainScreen has created the ad manager and content view.
			if(adManager != null)
				adManager.pause();
			if(contentView != null)
				contentView.pauseDrawing();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	@Override
	protected void onResume() {
		try {
			// Drawing resumes before the ads, the reverse of the order used in onPause.
			super.onResume();
			if(contentView != null)
				contentView.resumeDrawing();
			if(adManager != null) {
				adManager.resume();
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Only the ad manager is released here; the content view's dialogs are released in
			// exitApp.
			if(adManager != null)
				adManager.destroy();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void exitApp() {
		try {
			// releaseDialogs runs before finish(). contentView is cleared so the lifecycle methods
			// skip it if they run again before the process ends.
			if(contentView != null) {
				contentView.releaseDialogs();
				contentView = null;
			}
			finish();
			// Ends the process right after finish(), so the activity is not kept around for the
			// next launch.
			System.exit(0);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The denied list travels inside the dialog's args and is read back in the positive callback.
	 * Permissions are requested only on API 23+, after filtering through
	 * AppUtils.filterPermissions. They use request code 1, whose result rebuilds the main screen.
	 */
	void requestStoragePermissions(String[] deniedPermissionList) {
		ConfirmDialog dlg = new ConfirmDialog(hostActivity);

		dlg.positiveAction = new DialogConfig();
		dlg.positiveAction.args = new AppUtils.ArgHolder<>();
		dlg.positiveAction.args.setItems(deniedPermissionList);

		dlg.positiveAction.onClickWithArgs = new DialogConfig.DataCallback() {
			@Override
			public void onEvent(AppUtils.ArgHolder<Object> response) {
				try {
					String[] permList = null;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// The cast works because args holds the String[] passed to setItems above.
						permList = AppUtils.filterPermissions((String[])response.get(0));
						requestPermissions(permList, 1);    // 권한 얻기
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// Shown with a single "next" button and no negative action, so the only way on from this
		// dialog is the permission request.
		String displayText =
				"[필수적 접근 권한]\n" +
				"항목 : 저장 권한\n" +
				"이유 : 앱 상태 및 사용자와의 상호작용 데이터를 저장하는 용도\n" +
				"저장 권한이 없으면 앱이 정상적으로 작동하지 않습니다.\n" +
				"다음에 나오는 저장 권한을 허용해 주십시오.\n\n" +
				"[Required access permisson]\n" +
				"Item: Storage permission\n" +
				"Reason: for storing app state and user interaction data\n" +
				"If you don't have storage permission, the app will not work properly.\n" +
				"Please allow the following storage permission.";

		// 저장 경고문 표시
		dlg.show(true, 0, "접근 권한 고지서\n(Access Permission Notice)", displayText,
				"다음(next)");
	}

    /**
     * 이용약관
     */
	void showAgreement(String content, String[] deniedPermissionList) {

		String displayText;
        // An empty or null argument falls back to the built-in terms text; onCreate passes that
        // text directly anyway.
        if(AppUtils.isEmpty(content)) {
            displayText = getAgreementText();
        }
        else {
            displayText = content;
        }

        ConfirmDialog dlg = new ConfirmDialog(hostActivity);
        dlg.positiveAction = new DialogConfig();
        dlg.positiveAction.args = new AppUtils.ArgHolder<>();
        dlg.positiveAction.args.setItems(deniedPermissionList);

        // Accepting with a non-null denied list routes through the storage-permission notice
        // first. Otherwise it writes a single byte 1 to agreed.dat at offset 0 and shows the main
        // screen, so later launches skip the agreement.
        dlg.positiveAction.onClickWithArgs = new DialogConfig.DataCallback() {
            @Override
            public void onEvent(AppUtils.ArgHolder<Object> response) {
                String[] deniedPermission = (String[])response.get(0);
                if(deniedPermission != null) {
                    requestStoragePermissions(deniedPermission);
                }
                else {
                    AppUtils.writeByteToFile((byte)1, AppState.getInstance().dataDir, "agreed.dat", 0);
                    showMainScreen();
                }
            }
        };
        // Declining exits without writing agreed.dat, so the agreement reappears on the next
        // launch.
        dlg.negativeAction = new DialogConfig();
        dlg.negativeAction.onClick = new DialogConfig.DialogCallback() {
            @Override
            public void onEvent() {
                exitApp();
            }
        };
        dlg.show(true, 0, "이용약관", displayText, "[ 동 의 ]", "앱종료");
	}
	
	/**
	 * Returns the fixed Korean terms-of-use text. onCreate passes it to showAgreement, and
	 * showAgreement uses it again as the fallback for empty content.
	 */
	String getAgreementText() {
		return
"제1장 총칙\n\n"+

"제1조 (목적) 이 약관은 Example Apps(이하 “회사”라 합니다)가 모바일 기기를 통해 제공하는 서비스 및 이에 부수하는 네트워크, 웹사이트, 기타 서비스(이하 “서비스”라 합니다)의 이용에 대한 회사와 서비스 이용자의 권리\u318d의무 및 책임사항, 기타 필요한 사항을 규정함을 목적으로 합니다.\n\n"+

"제2조 (용어의 정의) ① 이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n"+
" 1. “회사”라 함은 모바일 기기를 통하여 서비스를 제공하는 사업자를 의미합니다.\n"+
" 2. “회원”이란 이 약관에 따라 이용계약을 체결하고, 회사가 제공하는 서비스를 이용하는 자를 의미합니다.\n"+
" 3. “임시회원”이란 일부 정보만 제공하고 회사가 제공하는 서비스의 일부만 이용하는 자를 의미합니다.\n"+
" 4. “모바일 기기”란 콘텐츠를 다운로드 받거나 설치하여 사용할 수 있는 기기로서, 휴대폰, 스마트폰, 휴대정보단말기(PDA), 태블릿 등을 의미합니다. \n"+
" 5. “콘텐츠”란 모바일 기기로 이용할 수 있도록 회사가 서비스 제공과 관련하여 디지털 방식으로 제작한 유료 또는 무료의 내용물 일체(게임 및 네트워크 서비스, 애플리케이션, 게임 머니, 게임 아이템 등)를 의미합니다. \n"+
" 6. “오픈마켓”이란 모바일 기기에서 게임 콘텐츠를 설치하고 결제할 수 있도록 구축된 전자상거래 환경을 의미합니다.\n"+
" 7.  “애플리케이션”이란 회사가 제공하는 서비스를 이용하기 위하여 모바일 기기를 통해 다운로드 받거나 설치하여 사용하는 프로그램 일체를 의미합니다.\n"+
"② 이 약관에서 사용하는 용어의 정의는 본 조 제1항에서 정하는 것을 제외하고는 관계법령 및 서비스별 정책에서 정하는 바에 의하며, 이에 정하지 아니한 것은 일반적인 상 관례에 따릅니다.\n\n\n"+

"제3조 (약관의 효력 및 변경) ① 회사는 이 약관의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다.\n"+
"② 회사가 약관을 개정할 경우에는 적용일자 및 개정내용, 개정사유 등을 명시하여 최소한 그 적용일 7일 이전부터 서비스 내 또는 그 연결화면에 게시하여 회원에게 공지합니다. 다만, 변경된 내용이 회원에게 불리하거나 중대한 사항의 변경인 경우에는 그 적용일 30일 이전까지 본문과 같은 방법으로 공지합니다. 이 경우 개정 전 내용과 개정 후 내용을 명확하게 비교하여 회원이 알기 쉽도록 표시합니다.\n"+
"③ 회사가 약관을 개정할 경우 개정약관 공지 후 개정약관의 적용에 대한 회원의 동의 여부를 확인합니다. 회사는 제2항의 공지 또는 통지를 할 경우 회원이 개정약관에 대해 동의 또는 거부의 의사표시를 하지 않으면 동의한 것으로 볼 수 있다는 내용도 함께 공지 또는 통지를 하며, 회원이 이 약관 시행일까지 거부의 의사표시를 하지 않는다면 개정약관에 동의한 것으로 볼 수 있습니다. 회원이 개정약관에 대해 동의하지 않는 경우 회사 또는 회원은 서비스 이용계약을 해지할 수 있습니다. \n"+
"④ 회사는 회원이 회사와 이 약관의 내용에 관하여 질의 및 응답을 할 수 있도록 조치를 취합니다.\n"+
"⑤ 회사는 「전자상거래 등에서의 소비자보호에 관한 법률」, 「약관의 규제에 관한 법률」, 「게임산업진흥에 관한 법률」, 「정보통신망이용촉진 및 정보보호 등에 관한 법률」, 「콘텐츠산업진흥법」 등 관련 법령에 위배하지 않는 범위에서 이 약관을 개정할 수 있습니다.\n"+
" \n"+

"제4조 (약관 외 준칙) 이 약관에서 정하지 아니한 사항과 이 약관의 해석에 관하여는 「전자상거래 등에서의 소비자보호에 관한 법률」,「약관의 규제에 관한 법률」,「게임산업진흥에 관한 법률」,「정보통신망이용촉진 및 정보보호 등에 관한 법률」,「콘텐츠산업진흥법」 등 관련 법령 또는 상 관례에 따릅니다.\n\n"+
"제5조 (운영정책) ① 약관을 적용하기 위하여 필요한 사항과 약관에서 구체적 범위를 정하여 위임한 사항을 서비스 운영정책(이하 “운영정책”이라 합니다)으로 정할 수 있습니다. \n"+
"② 회사는 운영정책의 내용을 회원이 알 수 있도록 서비스 내 또는 그 연결화면에 게시합니다. \n\n\n"+

"제6조 (회사의 의무) ① 회사는 관련 법령, 이 약관에서 정하는 권리의 행사 및 의무의 이행을 신의에 따라 성실하게 준수합니다.\n"+
"② 회사는 계속적이고 안정적인 서비스의 제공을 위하여 서비스 개선을 하던 중 설비에 장애가 생기거나 데이터 등이 멸실\u2024훼손된 때에는 천재지변, 비상사태, 현재의 기술로는 해결이 불가능한 장애나 결함 등 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구하도록 최선의 노력을 다합니다.\n\n"+

"제7조 (회사의 면책) ① 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우가 생길 수 있습니다.\n"+
"② 회사는 서비스용 설비의 보수, 교체, 정기점검, 공사 등 기타 이에 준하는 사유로 발생한 손해에 대하여 책임을 지지 않습니다.\n"+
"③ 회사는 회원의 고의 또는 과실로 인한 서비스 이용의 장애에 대하여는 책임을 지지 않습니다.\n"+
"④ 회사는 무료로 제공되는 서비스 이용과 관련하여 회원에게 발생한 손해에 대해서는 책임을 지지 않습니다.\n"+
"⑤ 회사는 회원이 서비스를 이용하여 기대하는 이익을 얻지 못하거나 상실한 것에 대하여 책임을 지지 않습니다.\n"+
"⑥ 회원이 모바일 기기의 변경, 모바일 기기의 번호 변경, 운영체제(OS) 버전의 변경, 해외 로밍, 통신사 변경 등으로 인해 콘텐츠 전부나 일부의 기능을 이용할 수 없는 경우 회사는 이에 대해 책임을 지지 않습니다.\n"+
"⑦ 회원이 회사가 제공하는 콘텐츠나 이용정보를 삭제한 경우 회사는 이에 대해 책임을 지지 않습니다.\n"+
"제8조 (회원의 의무) ① 회원은 회사에서 제공하는 서비스의 이용과 관련하여 다음 각 호에 해당하는 행위를 해서는 안 됩니다.\n"+
" 1. 회사의 직원이나 운영자를 가장하거나 타인의 명의를 도용하여 글을 게시하거나 메일을 발송하는 행위, 타인으로 가장하거나 타인과의 관계를 허위로 명시하는 행위\n"+
" 2. 타인을 기망하여 이득을 취하는 행위, 회사의 서비스의 이용과 관련하여 타인에게 피해를 입히는 행위\n"+
" 3. 회사나 타인의 지적재산권 또는 초상권을 침해하는 행위, 타인의 명예를 훼손하거나 손해를 가하는 행위\n"+
" 4. 법령에 의하여 전송 또는 게시가 금지된 정보(컴퓨터 프로그램)나 컴퓨터 소프트웨어\u22c5하드웨어 또는 전기통신장비의 정상적인 작동을 방해\u22c5파괴할 목적으로 고안된 바이러스\u22c5컴퓨터 코드\u22c5파일\u22c5프로그램 등을 고의로 전송\u22c5게시\u22c5유포 또는 사용하는 행위\n"+
" 5. 회사로부터 특별한 권리를 부여 받지 않고 애플리케이션을 변경하거나, 애플리케이션에 다른 프로그램을 추가\u22c5삽입하거나, 서버를 해킹\u22c5역설계하거나, 소스 코드나 애플리케이션 데이터를 유출\u22c5변경하거나, 별도의 서버를 구축하거나, 웹사이트의 일부분을 임의로 변경\u22c5도용하여 회사를 사칭하는 행위\n"+
" 6. 그 밖에 관련 법령에 위반되거나 선량한 풍속 기타 사회통념에 반하는 행위 \n\n\n"+

"제9조 (서비스의 제공) \n"+
"① 회사는 회원에게 서비스를 제공할 때 이 약관에 정하고 있는 서비스를 포함하여 기타 부가적인 서비스를 함께 제공할 수 있습니다.\n\n"+

"제10조 (서비스의 이용) \n"+
"① 회사는 모바일 기기를 위한 전용 애플리케이션 또는 네트워크를 이용하여 서비스를 제공합니다. 회원은 애플리케이션을 다운로드 설치하여 서비스를 이용할 수 있습니다.\n"+
"② 다운로드하여 설치한 애플리케이션 또는 네트워크를 통해 이용하는 서비스의 경우에는 모바일 기기 또는 이동통신사의 특성에 맞도록 제공됩니다. 모바일 기기의 변경\u2024번호 변경 또는 해외 로밍의 경우에는 콘텐츠의 전부 또는 일부의 이용이 불가능할 수 있으며, 이 경우 회사는 책임을 지지 않습니다.\n\n"+

"제11조 (서비스의 변경 및 중단) "+
"① 회사는 원활한 서비스 제공을 위해 운영상 또는 기술상의 필요에 따라 서비스를 변경할 수 있습니다.\n\n"+

"제12조 (광고의 제공) "+
"① 회사는 서비스의 운영과 관련하여 서비스 내에 광고를 게재할 수 있습니다. \n"+
"② 회사가 제공하는 서비스 중의 배너 또는 링크 등을 통해 타인이 제공하는 광고나 서비스에 연결될 수 있습니다. \n"+
"③ 제2항에 따라 타인이 제공하는 광고나 서비스에 연결될 경우 해당 영역에서 제공하는 서비스는 회사의 서비스 영역이 아니므로 회사가 신뢰성, 안정성 등을 보장하지 않으며, 그로 인한 회원의 손해에 대하여도 회사는 책임을 지지 않습니다.\n\n"+

"제13조 (계약 해지 등) "+
"① 회원은 언제든지 서비스 이용을 원하지 않는 경우 앱 삭제를 통해 이용계약을 해지할 수 있습니다. 앱 삭제로 인해 회원이 서비스 내에서 보유한 앱 이용정보는 모두 삭제되어 복구가 불가능하게 됩니다.\n"+
"② 회사는 회원이 이 약관 및 그에 따른 운영정책, 서비스 정책에서 금지하는 행위를 하는 등 본 계약을 유지할 수 없는 중대한 사유가 있는 경우에는 상당한 기간 전에 최고하고 기간을 정하여 서비스 이용을 중지하거나 이용계약을 해지할 수 있습니다.";
	}
}
