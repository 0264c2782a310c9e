/*
 * Shows the enterprise work bench: header rows, a grid of attendance, demand and sign-in actions,
 * location status and a user search box. The current enterprise id and name come from a
 * SharedPreferences file under keys prefixed by the signed-in user id, and are rewritten when the
 * enterprise switch screen returns a result. A location fix taken when the view is built sets
 * isLocation and rmLocation, which the off-work punch reads later. Service requests reply through
 * mCallback into callBackInUiImpl, while pushed notifications reach mNotify, which refreshes
 * unread dots or reloads the enterprise. Notifiers are registered in onCreateView and removed in
 * onDestroy.
 */
package com.dravivan.ent.workplatfrom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdLocationListener;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.ent.DepartmentActivity;
import com.dravivan.ent.EnterpriseActivity;
import com.dravivan.ent.R;
import com.dravivan.ent.attendance.AttendanceStatisticsActivity;
import com.dravivan.ent.attendance.MyAttendanceActivity;
import com.dravivan.ent.attendance.OtherPeopleAttendanceActivity;
import com.dravivan.ent.demand.DemandActivity;
import com.dravivan.ent.demand.IApprovedActivity;
import com.dravivan.ent.demand.ILaunchedActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a View.OnClickListener it handles the header rows, and as an INotifyCallBack it is the
 * notifier registNotify registers under 855638018.
 */
public class WorkBenchFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack {
	private TitleModule titlemodule;
	private HeadView headView;
	private TextView enterprise_contacts;
	/**
	 * 我申请的
	 */
	private ImageView ilaunchedNew;
	/**
	 * 我审批的
	 */
	private ImageView myApprovalNew;
	/**
	 * Passed to the settings dialog in listener.onFailed; onActivityResult hands any request code
	 * other than REQ_SWITCH_ENTERPRISE, this one included, to QRCodeResultHelper.
	 */
	private static final int REQUEST_CODE_SETTING = 300;
	/**
	 * Receives the replies to reqSign and reqAttendancePunch. The isInvalid guard drops a reply
	 * that arrives after the fragment can no longer show it, before any view is touched.
	 */
	private INotifyCallBack mCallback = new INotifyCallBack() {
		@Override
		public void notifyCallBack(Object object) {
			if (isInvalid()) {
				return;
			}
			UIData uiData = (UIData) object;
			dismissProgress();
			// Unpacks the UIData so callBackInUiImpl can branch on the error code and function id
			// alone.
			callBackInUiImpl(uiData.getData(), uiData.getMid(), uiData.getFuncId(), uiData.getErrorCode());
		}
	};
	/**
	 * Handles notifications pushed for the ids registered in registNotify; only module id 51 is
	 * acted on, and any other mid is ignored.
	 */
	private INotifyCallBack mNotify = new INotifyCallBack() {
		@Override
		public void notifyCallBack(Object object) {
			if (isInvalid()) {
				return;
			}
			UIData uiData = (UIData) object;

			int mid = uiData.getMid();
			final int funcId = uiData.getFuncId();

			switch (mid) {
				case 51:
					// Two of these function ids only redraw the unread dots; the other two reload
					// the current enterprise from preferences.
					if (funcId == 855638029) {
						updateTip();
					} else if (funcId == 855638032) {
						updateTip();
					} else if (funcId == 855638528) {
						updateEnterprise();
					} else if (funcId == 855638041) {
						updateEnterprise();
					}
					break;
			}
		}
	};

	private TextView tvIsLocationSuccess;
	private TextView tvLatitude;
	private TextView tvLongitude;
	/**
	 * Becomes true only in updateLoaction, and only for a fix whose latitude and longitude are
	 * both non-zero.
	 */
	private boolean isLocation = false;
	/**
	 * Last accepted fix. It is assigned together with isLocation = true, so code that checks
	 * isLocation first can read it.
	 */
	ThirdLocation rmLocation;
	private WorkBenchAdapter mWorkBenchAdapter;
	/**
	 * Prefix for every preference key, so each user keeps their own current enterprise; for user
	 * id 42 the id key becomes "42SHARE_CURRENT_ENTERPRISE_ID".
	 */
	private int mUserId;
	/**
	 * An empty string means no enterprise is chosen; updateTip, onClick and the grid handler all
	 * test for it before using it.
	 */
	private String mCurrentEnterpriseId;
	private String mCurrentEnterpriseName;
	/**
	 * These coordinates, the manager flag and the sync time are set only from the enterprise
	 * switch result.
	 */
	private float mCurrentEnterpriseLatitude;
	private float mCurrentEnterpriseLongtitude;
	private int mIsCurrentEnterpriseManager;
	private static final String SHARE_CURRENT_ENTERPRISE_ID = "SHARE_CURRENT_ENTERPRISE_ID";
	private static final String SHARE_CURRENT_ENTERPRISE_NAME = "SHARE_CURRENT_ENTERPRISE_NAME";
	private static final String SHARE_ENTERPRISE_LONGITUDE = "SHARE_ENTERPRISE_LONGITUDE";
	private static final String SHARE_ENTERPRISE_LATITUDE = "SHARE_ENTERPRISE_LATITUDE";
	/**
	 * Marks the enterprise switch result in onActivityResult; every other request code goes to the
	 * QR code handler.
	 */
	private static final int REQ_SWITCH_ENTERPRISE = 12;
	private long mDepartmentSyncTime;
	private static final String SHARE_FILE_CURRENT_ENTERPRISE = "SHARE_FILE_CURRENT_ENTERPRISE";
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before updateEnterprise, because every preference key it reads is built from
		// mUserId.
		mUserId = YueyunClient.getAuthService().getSelfId();
		// Loads the persisted selection before any view exists, so the first click and updateTip
		// already see it.
		updateEnterprise();
	}

	/**
	 * Reloads only the id and name, with "" as the default, so a user who has never switched ends
	 * up with no enterprise. It is called from onCreate and again from mNotify.
	 */
	private void updateEnterprise() {
		SharedPreferences sharedPreferences = getShareCurEnterprise();
		mCurrentEnterpriseId = sharedPreferences.getString(mUserId + SHARE_CURRENT_ENTERPRISE_ID, "");
		mCurrentEnterpriseName = sharedPreferences.getString(mUserId + SHARE_CURRENT_ENTERPRISE_NAME, "");
	}

	private SharedPreferences getShareCurEnterprise() {
		// Needs an attached activity; every caller runs inside a lifecycle method or a UI
		// callback.
		return getActivity().getSharedPreferences(SHARE_FILE_CURRENT_ENTERPRISE, Context.MODE_PRIVATE);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_work_bench, container, false);
		// The title view sets headView, which onResume uses, and initView sets the views updateTip
		// writes to; registNotify comes last so a notification cannot reach mNotify before those
		// views exist.
		initTitleView(v);
		initView(v);
		registNotify();
		return v;
	}

	/**
	 * Three ids go to mNotify and one to the fragment itself; unregistNotify must remove exactly
	 * the same pairs.
	 */
	private void registNotify() {
		YueyunClient.getEntService().registNotifier(855638029, mNotify);
		YueyunClient.getEntService().registNotifier(855638032, mNotify);
		YueyunClient.getEntService().registNotifier(855638041, mNotify);
		YueyunClient.getEntService().registNotifier(855638018, this);
	}


	private void initView(View v) {
		v.findViewById(R.id.my_org_layout).setOnClickListener(this);
		v.findViewById(R.id.create_org_layout).setOnClickListener(this);
		v.findViewById(R.id.i_launched_layout).setOnClickListener(this);
		v.findViewById(R.id.i_approved_layout).setOnClickListener(this);
		//工作平台
		GridView gridView = (GridView) v.findViewById(R.id.gv_work_platform);
		// ItemClickListener works on grid position alone, so the adapter's item order has to match
		// its switch cases.
		gridView.setOnItemClickListener(new ItemClickListener());
		mWorkBenchAdapter = new WorkBenchAdapter(getActivity());
		gridView.setAdapter(mWorkBenchAdapter);
		tvIsLocationSuccess = (TextView) v.findViewById(R.id.is_location_success);
		tvLatitude = (TextView) v.findViewById(R.id.latitude);
		tvLongitude = (TextView) v.findViewById(R.id.longitude);
		// One-off fix taken when the view is built; its result decides whether an off-work punch
		// can go ahead.
		ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
			@Override
			public void onReceive(ThirdLocation location) {
				updateLoaction(location);
			}
		});

		ilaunchedNew = (ImageView) v.findViewById(R.id.img_ilaunched_new);
		myApprovalNew = (ImageView) v.findViewById(R.id.img_myapproval_new);
		enterprise_contacts = (TextView) v.findViewById(R.id.enterprise_contacts);
		enterprise_contacts.setOnClickListener(this);
		// switch_enterprise and enterprise_new are fields declared further down the class.
		switch_enterprise = v.findViewById(R.id.switch_enterprise);
		switch_enterprise.setOnClickListener(this);
		enterprise_new = (ImageView) v.findViewById(R.id.enterprise_new);

		//用于测试搜索
		et_search = (EditText) v.findViewById(R.id.et_search);
		btn_search = (Button) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The key is trimmed, so a key made only of spaces counts as empty and sends no
				// request.
				String searchKey = et_search.getText().toString().trim();
				if (TextUtils.isEmpty(searchKey)) {
					ToastUtils.showMessage(R.string.search_key_error);
					return;
				}
				// Searches with the typed key and an empty second argument; each result is only
				// written to the log.
				YueyunClient.getEntService().reqSearchUserInfo(searchKey, "", new INotifyCallBack() {
					@Override
					public void notifyCallBack(Object object) {
						// Same guard as mCallback, so a reply arriving after the fragment is gone
						// is dropped.
						if (isInvalid()) {
							return;
						}
						UIData uiData = (UIData) object;
						List<UserEntity> searchResultList = (List<UserEntity>) uiData.getData();
						for (UserEntity entity : searchResultList) {
							YLog.d(entity.toString());
						}

					}
				});
			}
		});
	}

	EditText et_search;
	Button btn_search;
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the foreground, so unread counts that changed while another
		// screen was on top show up here.
		updateTip();
		String userName = YueyunClient.getAuthService().getSelfName();
		headView.displayThumbHead(mUserId);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the notifiers so the service no longer calls mNotify or this fragment after it
		// is destroyed.
		unregistNotify();
	}

	private void unregistNotify() {
		YueyunClient.getEntService().unRegistNotifier(855638029, mNotify);
		YueyunClient.getEntService().unRegistNotifier(855638032, mNotify);
		YueyunClient.getEntService().unRegistNotifier(855638041, mNotify);
		YueyunClient.getEntService().unRegistNotifier(855638018, this);
	}
	/**
	 * Builds the title bar: the avatar opens the personal info screen and the left icon closes the
	 * host activity.
	 */
	private void initTitleView(View v) {
		titlemodule = new TitleModule(v.findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.work_paltfrom));

		String userName = YueyunClient.getAuthService().getSelfName();
		headView = (HeadView) v.findViewById(R.id.head_view);
		headView.displayThumbHead(mUserId);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target screen is named by a class-name string passed to ActivityRouter.
				ActivityRouter.jump(getActivity(), "com.dravivan.im" + ".contact.PersonalInfoActivity");
			}
		});
		titlemodule.setActionLeftIcon(R.drawable.icon_back);
		titlemodule.setLeftEvent(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				// An enter animation of 0 means none; only the leaving screen slides out to the
				// right.
				getActivity().overridePendingTransition(0, R.anim.push_right_out);
			}
		});
	}

	/**
	 * With no current enterprise it returns at once and leaves the dots as they were.
	 */
	private void updateTip() {
		if (TextUtils.isEmpty(mCurrentEnterpriseId)) {
			return;
		}
		//TODO 确认没有企业和有企业状态下的提示
		if (YueyunClient.getEntService().queryNotReadCount(mCurrentEnterpriseId) == 0) {
			myApprovalNew.setVisibility(View.GONE);
		} else {
			myApprovalNew.setVisibility(View.VISIBLE);
		}

		if (YueyunClient.getEntService().queryNotReadCount(mCurrentEnterpriseId) == 0) {
			ilaunchedNew.setVisibility(View.GONE);
		} else {
			ilaunchedNew.setVisibility(View.VISIBLE);
		}

		// The dot on the switch button reflects unread items in the other enterprises only.
		if (hasNewTip()) {
			enterprise_new.setVisibility(View.VISIBLE);
		} else {
			enterprise_new.setVisibility(View.GONE);
		}
	}

	/**
	 * With fewer than two enterprises there is no other enterprise, so it returns false without
	 * querying the list.
	 */
	private boolean hasNewTip() {
		int countNum = YueyunClient.getEntService().queryEnterpriseCount();
		if (countNum < 2) {
			return false;
		}
		boolean tip = false;
		List<EntInfo> entList = new ArrayList<EntInfo>();
		// Fills the list passed in rather than returning a new one.
		YueyunClient.getEntService().queryEnterprises(entList);
		for (int i = 0; i < entList.size(); i++) {
			// Skips the current enterprise; the result is true if any other enterprise has an
			// unread count above zero. With A current, B at 0 and C at 4, the answer is true.
			if (entList.get(i).getEntId().equals(mCurrentEnterpriseId))
				continue;
			int notReadCount = YueyunClient.getEntService().queryNotReadCount(entList.get(i).getEntId());
			if (notReadCount > 0) {
				tip = true;
			}
			int noReadxcount = YueyunClient.getEntService().queryNotReadCount(entList.get(i).getEntId());
			if (noReadxcount > 0) {
				tip = true;
			}
		}
		return tip;
	}

	/**
	 * 切换企业
	 */
	private View switch_enterprise;
	private ImageView enterprise_new;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_org_layout) {
			ActivityRouter.jump(getActivity(), "com.dravivan.org.mvp.orglist.OrgListNewActivity");
		} else if (v.getId() == R.id.create_org_layout) {
			ActivityRouter.jump(getActivity(), "com.dravivan.org.mvp.createorg.CreateOrgActivity");
		} else if (v.getId() == R.id.switch_enterprise) {
			Intent intent = new Intent(getActivity(), EnterpriseActivity.class);
			// The choice comes back in onActivityResult with REQ_SWITCH_ENTERPRISE.
			startActivityForResult(intent, REQ_SWITCH_ENTERPRISE);
		} else {
			if (TextUtils.isEmpty(mCurrentEnterpriseId)) {
				showAlertConfirmTip(getString(R.string.no_enterprise), null);
				return;
			}
			if (v.getId() == R.id.i_launched_layout) {
				ILaunchedActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			} else if (v.getId() == R.id.i_approved_layout) {

				IApprovedActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			} else if (v.getId() == R.id.enterprise_contacts) {
				DepartmentActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			}
		}
	}

	/**
	 * Takes over the fields from the switch screen and persists them so that onCreate and
	 * updateEnterprise see the new selection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 非切换企业的返回交给二维码结果处理
		if (requestCode != REQ_SWITCH_ENTERPRISE) {
			QRCodeResultHelper.onQRCodeResult(data);
		} else {
			// A result without data, such as a cancelled switch, leaves the current enterprise and
			// the stored values unchanged.
			if (data != null) {
				mCurrentEnterpriseId = data.getStringExtra("enterprise_id");
				mCurrentEnterpriseName = data.getStringExtra("enterprise_name");
				mCurrentEnterpriseLatitude = data.getFloatExtra("enterprise_latitude", 0.0f);
				mCurrentEnterpriseLongtitude = data.getFloatExtra("enterprise_longitude", 0.0f);
				mIsCurrentEnterpriseManager = data.getIntExtra("is_enterprise_manager", 0);
				mDepartmentSyncTime = data.getLongExtra("department_synctime", 0);
				// apply() commits to memory at once and writes to disk in the background, so a
				// later read in this process already sees the new values.
				getShareCurEnterprise().edit().putString(mUserId + SHARE_CURRENT_ENTERPRISE_ID, mCurrentEnterpriseId)
						.putString(mUserId + SHARE_CURRENT_ENTERPRISE_NAME, mCurrentEnterpriseName)
						.putFloat(mUserId + SHARE_ENTERPRISE_LONGITUDE, mCurrentEnterpriseLatitude)
						.putFloat(mUserId + SHARE_ENTERPRISE_LATITUDE, mCurrentEnterpriseLongtitude)
						.putLong(mUserId + "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME", mDepartmentSyncTime)
						.apply();
			}
		}
	}

	/**
	 * Receives the notification registered under 855638018; after the isInvalid guard it only
	 * reads the function id.
	 */
	@Override
	public void notifyCallBack(Object object) {
		if (isInvalid()) {
			return;
		}
		UIData uiData = (UIData) object;
		uiData.getFuncId();
	}

	/**
	 * Asks for a fresh fix and requires a non-empty address. A null fix or an empty address shows
	 * the no-location dialog. Otherwise it asks for confirmation and then sends
	 * "latitude,longitude" with the address, and the reply goes to mCallback.
	 */
	private void sign() {
		ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
			@Override
			public void onReceive(ThirdLocation location) {
				if (location != null) {
					String address = location.getAddress();
					if (!TextUtils.isEmpty(address)) {
						address = address.replace(",", " ");
						String time = String.format(Locale.getDefault(), "%s,%f,%f", address, location.getLatitude(),
								location.getLongitude());
						showAlertTip(getString(R.string.is_sure_sign), new DialogListener() {
							@Override
							public void onDialogClick(View v) {
								// The fix used here is the one just received, not the cached
								// rmLocation.
								YueyunClient.getEntService()
										.reqSign(mCurrentEnterpriseId,
												location.getLatitude() + "," + location.getLongitude(),
												location.getAddress(), mCallback);
							}
						}, new DialogListener() {
							@Override
							public void onDialogClick(View v) {
							}
						});

					} else {
						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.showAlertConfirmTip(getActivity(),
								getActivity().getString(R.string.no_location), null);
					}
				} else {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showAlertConfirmTip(getActivity(), getActivity().getString(R.string.no_location),
							null);
				}
			}
		});
	}

	/**
	 * An overload taking a demand type, separate from Fragment.startActivity(Intent); it opens
	 * DemandActivity for the current enterprise.
	 */
	private void startActivity(int demandType) {
		Intent intent = new Intent(getActivity(), DemandActivity.class);
		intent.putExtra("demand_type", demandType).putExtra("enterprise_id", mCurrentEnterpriseId);
		getActivity().startActivity(intent);
	}

	/**
	 * Needs an accepted fix. On confirm it reads the stored enterprise coordinates, which default
	 * to 0 when none are stored, and measures the distance to rmLocation.
	 */
	private void punchOffWork() {
		if (!isLocation) {
			showAlertTip(getString(R.string.location_not_success), null, null);
			return;
		}
		SharedPreferences sharedPreferences = getShareCurEnterprise();
		float entLongitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LONGITUDE, 0.0f);
		float entLatitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LATITUDE, 0.0f);
		showAlertTip(getString(R.string.is_sure_punch_off_work), new DialogListener() {
			@Override
			public void onDialogClick(View v) {
				SharedPreferences sharedPreferences = getShareCurEnterprise();
				float entLongitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LONGITUDE, 0.0f);
				float entLatitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LATITUDE, 0.0f);
				// The cast truncates the distance to whole metres: 999.9 becomes 999 and is
				// accepted, 1234.7 becomes 1234 and gets the out-of-range tip.
				int distance = (int) computeDistance(entLongitude, entLatitude, rmLocation);//获取当前位置距离的公司距离
				if (distance < 1000) {//如果距离不到1公里那么调用打卡接口
					AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();
					attendancePunchEntry.setEnterPriseId(mCurrentEnterpriseId);
					attendancePunchEntry.setPunchType(2);
					attendancePunchEntry.setLatitude((float) rmLocation.getLatitude());
					attendancePunchEntry.setLongitude((float) rmLocation.getLongitude());
					attendancePunchEntry.setDeviceId(getDeviceId());
					YueyunClient.getEntService().reqAttendancePunch(attendancePunchEntry, mCallback);
				} else {
					// The truncated distance is filled into the tip's format string.
					showAlertConfirmTip(String.format(getString(R.string.punch_socpe_tip), distance), null);
				}
			}
		}, new DialogListener() {
			@Override
			public void onDialogClick(View v) {

			}
		});
	}

	/**
	 * Same flow as the off-work punch with punch type 1, except that the distance is measured only
	 * when ProductConfig.isXianda() is true.
	 */
	private void punchOnWork() {
		if (!isLocation) {
			showAlertTip(getString(R.string.location_not_success), null, null);
			return;
		}
		showAlertTip(getString(R.string.is_sure_punch_on_work), new DialogListener() {
			@Override
			public void onDialogClick(View v) {
				SharedPreferences sharedPreferences = getShareCurEnterprise();
				float entLongitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LONGITUDE, 0.0f);
				float entLatitude = sharedPreferences.getFloat(mUserId + SHARE_ENTERPRISE_LATITUDE, 0.0f);
				// With the check skipped the distance stays 0, so the 1000-metre test always
				// passes.
				int distance = 0;
				if (ProductConfig.isXianda()) {
					distance = (int) computeDistance(entLongitude, entLatitude, rmLocation);//获取当前位置距离的公司距离
				}
				if (distance < 1000) {//如果距离不到1公里那么调用打卡接口
					AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();
					attendancePunchEntry.setEnterPriseId(mCurrentEnterpriseId);
					attendancePunchEntry.setPunchType(1);
					attendancePunchEntry.setLatitude((float) rmLocation.getLatitude());
					attendancePunchEntry.setLongitude((float) rmLocation.getLongitude());
					attendancePunchEntry.setDeviceId(getDeviceId());
					YueyunClient.getEntService().reqAttendancePunch(attendancePunchEntry, mCallback);
				} else {
					showAlertConfirmTip(String.format(getString(R.string.punch_socpe_tip), distance), null);
				}
			}
		}, new DialogListener() {
			@Override
			public void onDialogClick(View v) {

			}
		});
	}

	/**
	 * These codes travel through AndPermission and come back to listener.onSucceed, which resumes
	 * the action that asked for permission.
	 */
	private static final int REQ_CODE_PERMISSION_LOCATION_ON_WORK = 1001;
	private static final int REQ_CODE_PERMISSION_LOCATION_OFF_WORK = 1002;
	private static final int REQ_CODE_PERMISSION_LOCATION_SIGN = 1003;

	/**
	 * Asks for fine location. If the system wants a rationale, AndPermission's dialog is shown,
	 * and the result arrives through onRequestPermissionsResult.
	 */
	private void reqLocationPermission(int requestCode) {
		AndPermission.with(WorkBenchFragment.this)
				.requestCode(requestCode)
				.permission(Manifest.permission.ACCESS_FINE_LOCATION)
				.rationale(new RationaleListener() {
					@Override
					public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
						AndPermission.rationaleDialog(getActivity(), rationale).show();
					}
				})
				.send();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to AndPermission, which calls listener with the same request code.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
	}

	/**
	 * Maps grid positions to actions, and every position needs a current enterprise. Positions 0,
	 * 1 and 9 check location permission first, positions 3 to 8 open demand screens, and positions
	 * above 11 do nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (TextUtils.isEmpty(mCurrentEnterpriseId)) {
				showAlertConfirmTip(getString(R.string.no_enterprise), null);
				return;
			}
			switch (position) {
				case 0: {
					if (!AndPermission.hasPermission(getActivity(),
							Manifest.permission.ACCESS_FINE_LOCATION)) {
						reqLocationPermission(REQ_CODE_PERMISSION_LOCATION_ON_WORK);
					} else {
						// With permission already granted, this path and onSucceed call the same
						// method, so both lead to the same punch.
						punchOnWorkForTest();
					}
				}
				break;
				case 1: {
					if (!AndPermission.hasPermission(getActivity(),
							Manifest.permission.ACCESS_FINE_LOCATION)) {
						reqLocationPermission(REQ_CODE_PERMISSION_LOCATION_OFF_WORK);
					} else {
						punchOffWorkForTest();
					}
				}
				break;
				case 2: {
					DialogUtil.showMenuDialog(getActivity(),
							new DialogUtil.DialogParams(mAttendanceListener, getResources().getStringArray(R.array.attendance_menu)), true);
				}
				break;
				// Positions 3 to 8 map to demand types 1, 2, 3, 5, 6 and 4 in that order, so
				// position 8 opens type 4.
				case 3:
				{
					startActivity(1);
				}
				break;
				case 4:
				{
					startActivity(2);
				}
				break;
				case 5:
				{
					startActivity(3);
				}
				break;
				case 6:
				{
					startActivity(5);
				}
				break;
				case 7:
				{
					startActivity(6);
				}
				break;
				case 8:
				{
					startActivity(4);
				}
				break;
				case 9:// 签到
				{
					if (!AndPermission.hasPermission(getActivity(),
							Manifest.permission.ACCESS_FINE_LOCATION)) {
						reqLocationPermission(REQ_CODE_PERMISSION_LOCATION_SIGN);
					} else {
						sign();
					}
				}
				break;
				case 10:
				{
					Bundle bundle = new Bundle();
					// The two routed screens read the enterprise id under different keys:
					// "ENTERPRISEID" here and "enterpriseId" for position 11.
					bundle.putString("ENTERPRISEID", mCurrentEnterpriseId);
					ActivityRouter.jump(getActivity(), "com.dravivan.org.orgdetail.OrgSignDateChooseActivity", bundle);
				}
				break;
				case 11://共享文件
				{
					Bundle bundle = new Bundle();
					bundle.putString("enterpriseId", mCurrentEnterpriseId);
					bundle.putInt("selfId", mUserId);
					ActivityRouter.jump(getActivity(), "com.dravivan.filesharing.ShareFileListActiviity", bundle);
				}
				break;
			}
		}
	}

	/**
	 * Opens my attendance, other people's attendance or the statistics screen for the current
	 * enterprise, matching item1 to item3 of the attendance menu.
	 */
	private View.OnClickListener mAttendanceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.item1) {
				MyAttendanceActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			} else if (v.getId() == R.id.item2) {
				OtherPeopleAttendanceActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			} else if (v.getId() == R.id.item3) {
				AttendanceStatisticsActivity.actionLuanch(getActivity(), mCurrentEnterpriseId);
			}
		}
	};

	/**
	 * onSucceed continues the action whose request code asked for permission; any other code is
	 * ignored.
	 */
	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			switch (requestCode) {
				case REQ_CODE_PERMISSION_LOCATION_ON_WORK: {
					punchOnWorkForTest();

				}
				break;
				case REQ_CODE_PERMISSION_LOCATION_OFF_WORK: {
					punchOffWorkForTest();//打卡
				}
				break;
				case REQ_CODE_PERMISSION_LOCATION_SIGN: {
					sign();
				}
				break;
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {

			// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
			if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
				// 用默认的提示语。
				AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING)
						.show();
			}
		}
	};

	/**
	 * 计算公司坐标（GPS坐标转换为百度坐标后）与当前定位之间的距离，单位米
	 *
	 * @param longitude  公司的经度
	 * @param latitude   公司的纬度
	 * @param mLocation  百度定位的经纬度
	 * @return 距离（米）
	 */
	double computeDistance(double longitude, double latitude, ThirdLocation mLocation) {
		// The LatLng takes latitude first, while this method takes longitude first. The company
		// point is treated as GPS and converted, but the device fix is used as it is, so it has to
		// be in the map's own coordinate system already.
		LatLng sourceLatLng = new LatLng(latitude, longitude);
		YLog.d("YKBTAG", "转换前的公司坐标：" + sourceLatLng.toString());
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng convertedLatLng = converter.convert();
		YLog.d("YKBTAG", "转换后的公司坐标：" + convertedLatLng.toString());
		YLog.d("YKBTAG", "(" + mLocation.getLatitude() + "," + mLocation.getLongitude() + ")");
		LatLng latLng1 = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		YLog.d("YKBTAG", "客户端的坐标：" + latLng1.toString());
		// DistanceUtil returns the straight-line distance in metres.
		double distance = DistanceUtil.getDistance(convertedLatLng, latLng1);
		YLog.d("YKBTAG", "distance: " + distance);
		return distance;
	}


	//解析时间 月
	private String parseMonth(long time) {
		// Two-digit month from the default time zone; a March time gives "03".
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String month = sdf.format(date);
		return month;
	}

	//解析时间 日
	private int parseDay(long time) {
		// The eight-digit year-month-day string is turned into an int; the largest value,
		// 99991231, fits below the int limit of 2147483647.
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dayStr = sdf.format(date);
		return Integer.parseInt(dayStr);
	}

	/**
	 * Uses the cached rmLocation, so the fix taken when the view was built must have been
	 * accepted. It sends type 2 with no confirmation and no distance check.
	 */
	private void punchOffWorkForTest() {
		if (!isLocation) {
			showAlertTip("尚未定位成功，请稍后...", null, null);
			return;
		}
		AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();
		attendancePunchEntry.setEnterPriseId(mCurrentEnterpriseId);
		attendancePunchEntry.setPunchType(2);
		attendancePunchEntry.setLatitude((float) rmLocation.getLatitude());
		attendancePunchEntry.setLongitude((float) rmLocation.getLongitude());
		attendancePunchEntry.setDeviceId(getDeviceId());
		// A single clock reading keeps the time, day and month fields consistent with one another.
		long currentTimeMillis = System.currentTimeMillis();
		attendancePunchEntry.setTime(currentTimeMillis);
		attendancePunchEntry.setDay(parseDay(currentTimeMillis));
		attendancePunchEntry.setMonth(parseMonth(currentTimeMillis));
		YueyunClient.getEntService().reqAttendancePunch(attendancePunchEntry, mCallback);
	}

	/**
	 * Asks for a fresh fix each time and does not look at isLocation. After confirmation it
	 * punches type 1 with that fix; null or address-less fixes show the no-location dialog.
	 */
	private void punchOnWorkForTest() {
		ThirdMapManager.getInstance().locate(new ThirdLocationListener() {
			@Override
			public void onReceive(ThirdLocation location) {
				if (location != null) {
					String address = location.getAddress();
					if (!TextUtils.isEmpty(address)) {
						address = address.replace(",", " ");
						String time = String.format(Locale.getDefault(), "%s,%f,%f", address, location.getLatitude(),
								location.getLongitude());
						showAlertTip(getString(R.string.is_sure_punch_on_work), new DialogListener() {
							@Override
							public void onDialogClick(View v) {
								AttendancePunchEntry attendancePunchEntry = new AttendancePunchEntry();
								attendancePunchEntry.setEnterPriseId(mCurrentEnterpriseId);
								attendancePunchEntry.setPunchType(1);
								attendancePunchEntry.setLatitude((float) location.getLatitude());
								attendancePunchEntry.setLongitude((float) location.getLongitude());
								attendancePunchEntry.setDeviceId(getDeviceId());
								YueyunClient.getEntService().reqAttendancePunch(attendancePunchEntry, mCallback);
							}
						}, new DialogListener() {
							@Override
							public void onDialogClick(View v) {

							}
						});

					} else {
						DialogHelper dialogHelper = new DialogHelper();
						dialogHelper.showAlertConfirmTip(getActivity(),
								getActivity().getString(R.string.no_location), null);
					}
				} else {
					DialogHelper dialogHelper = new DialogHelper();
					dialogHelper.showAlertConfirmTip(getActivity(), getActivity().getString(R.string.no_location),
							null);
				}
			}
		});

	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// String concatenation turns a null id into the text "null" rather than returning null.
		return "" + tm.getDeviceId();
	}

	/**
	 * A non-zero error code only shows the mapped error message. Otherwise the function id picks
	 * the handling: a punch result shows a dialog for status 0 (normal), 1 (late) or 2 (leaving
	 * early), any other status shows nothing, and null data shows the no-data message.
	 */
	protected void callBackInUiImpl(Object object, int mid, int funcId, int errorCode) {
		if (errorCode != 0) {
			doError(errorCode);
			return;
		}

		switch (funcId) {
			case 855638023: {
				if (object == null) {
					showAlertConfirmTip(getString(R.string.not_effect_data), null);
				} else {
					AttendancePunchEntry attendancePunchEntry = (AttendancePunchEntry) object;
					if (attendancePunchEntry.getPunchStatus() == 0) {
						showAlertConfirmTip(getString(R.string.punch_status_normal), null);
					} else if (attendancePunchEntry.getPunchStatus() == 1) {
						showAlertConfirmTip(getString(R.string.punch_status_late), null);
					} else if (attendancePunchEntry.getPunchStatus() == 2) {
						showAlertConfirmTip(getString(R.string.punch_status_leave_early), null);
					}
				}
			}
			break;
			case 855638034: {
				if (object != null) {
					updateTip();
				}
				// The data is cast to String and shown as a toast whether or not it is null.
				Toast.makeText(getActivity(), (String) object, Toast.LENGTH_LONG).show();
			}
			break;
			case 855638035: {
				Toast.makeText(getActivity(), (String) object, Toast.LENGTH_LONG).show();
			}
			break;
			default:
				break;
		}
	}

	private void doError(int errorCode) {
		// ResourceUtil turns the error code into the text shown in the dialog.
		showAlertConfirmTip(ResourceUtil.getErrorString(errorCode), null);
	}

	/**
	 * A null fix clears isLocation. A fix with either coordinate exactly 0 changes nothing, so
	 * latitude 0 with longitude 116 keeps whatever state came before.
	 */
	private void updateLoaction(ThirdLocation location) {
		if (location != null) {
			if (location.getLongitude() != 0 && location.getLatitude() != 0) {
				isLocation = true;
				rmLocation = location;
				tvLatitude.setText(String.valueOf(location.getLatitude()));
				tvLongitude.setText(String.valueOf(location.getLongitude()));
				tvIsLocationSuccess.setText("定位成功，可以打卡");
			}
		} else {
			isLocation = false;
			tvIsLocationSuccess.setText("定位失败，不可以打卡");
		}
	}

}
