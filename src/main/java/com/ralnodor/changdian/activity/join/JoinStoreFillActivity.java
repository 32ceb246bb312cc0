/*
 * Lets a user fill in, view or resubmit a store-joining application. onPageLoad fetches any
 * existing application. setData then either locks the form while it awaits review or unlocks it
 * and seeds the existing pictures, and a code-101 reply starts a blank form instead. Picked
 * pictures come back through onActivityResult and are added both to the upload view and to
 * galleryReqs. On submit, checkParam validates the fields and reconciles galleryReqs and
 * detailImageList with what the upload view still shows; uploadPicture then sends any local files,
 * and submit adds a new application or edits the existing one, depending on whether an audit state
 * is present.
 */
package com.ralnodor.changdian.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.customview.HHAtMostGridView;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.user.UserAreaListActivity;
import com.ralnodor.changdian.adapter.StoreFillGalleryAdapter;
import com.ralnodor.changdian.datamanager.JoinDataManager;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.model.StoreApplyInfo;
import com.ralnodor.changdian.model.UserUploadImgInfo;
import com.ralnodor.changdian.utils.CommonUtils;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.view.BaseUploadImageVideoModel;
import com.ralnodor.changdian.view.BaseUploadImageVideoView;
import com.ralnodor.param.ApplyJoinGalleryReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写门店信息
 */
public class JoinStoreFillActivity extends HHSoftUIBaseLoadActivity {
	/** 选择地址请求码 */
	private static final int REQUEST_CODE_CHOOSE_ADDRESS = 1;
	/** 未通过原因 */
	private TextView reasonTextView;
	/** 门店名称 */
	private EditText nameEditText;
	/** 所在区域 */
	private TextView addressTextView;
	/** 详细地址 */
	private EditText detailAddressEditText;
	/** 联系人 */
	private EditText contactPersonEditText;
	/** 联系电话 */
	private EditText contactPhoneEditText;
	/** 上传图片 */
	private BaseUploadImageVideoView uploadImageVideoView;
	/** 图片列表 */
	private HHAtMostGridView gridView;
	/** 提交申请 */
	private TextView sureTextView;
	/** 门店申请信息 */
	private StoreApplyInfo storeApplyInfo;
	/** 传给服务器的门店图片列表 */
	private List<ApplyJoinGalleryReq> galleryReqs = new ArrayList<ApplyJoinGalleryReq>();

	/**
	 * Trimmed form values captured at the start of checkParam. submit reads them later from inside
	 * an asynchronous upload callback, so they are kept as fields rather than locals.
	 */
	private String storeName;
	private String address;
	private String detailAddress;
	private String contactPerson;
	private String contactPhone;
	/**
	 * Set by checkParam when any picture in galleryReqs has a big-image path not starting with
	 * "http". uploadPicture uses it to choose between uploading first and submitting directly.
	 */
	private boolean isHaveNewImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.fill_join_info);
		containerView().addView(initView());
		// Shows the loading state; onPageLoad's callback later moves it to success or failure.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	private View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_fill_join_store, null);
		reasonTextView = (TextView) view
				.findViewById(R.id.tv_fill_join_store_reason);
		nameEditText = (EditText) view
				.findViewById(R.id.et_fill_join_store_name);
		addressTextView = (TextView) view
				.findViewById(R.id.tv_fill_join_store_address);
		detailAddressEditText = (EditText) view
				.findViewById(R.id.et_fill_join_store_detail_address);
		contactPersonEditText = (EditText) view
				.findViewById(R.id.et_fill_join_store_contact_person);
		contactPhoneEditText = (EditText) view
				.findViewById(R.id.et_fill_join_store_contact_phone);
		uploadImageVideoView = (BaseUploadImageVideoView) view
				.findViewById(R.id.buiv_fill_join_store);
		gridView = (HHAtMostGridView) view
				.findViewById(R.id.gv_fill_join_store);
		sureTextView = view.findViewById(R.id.tv_fill_join_store_sure);
		// The upload view holds at most nine pictures and lays them out across the screen width
		// less 40dp, with 10dp padding. Its listener opens the picker, the big-image browser and
		// the image loader.
		uploadImageVideoView.init(new BaseUploadImageVideoView.Builder(getPageContext())
										.maxCount(9)
										.paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
										.totalWidth(HHSoftScreenUtils.screenWidth(getPageContext())-HHSoftDensityUtils.dip2px(getPageContext(),40))
										.uploadImageListener(new BaseUploadImageVideoView
												.IGalleryUploadImageListener() {
											
											// Video callbacks do nothing because the picker is
											// opened for images only (ofImage).
											@Override
											public void onVideoPlay(String videoPath) {
												
											}
											
											// Deleting a picture leaves galleryReqs and
											// detailImageList untouched; checkParam drops entries
											// no longer shown in the upload view at submit time.
											@Override
											public void onDeleteImage(int position, String imageUrl) {
												
											}
											
											@Override
											public void onChooseVideo() {
												
											}
											
											@Override
											public void onChooseImage(int count) {
												// Opens the image-only picker for count pictures;
												// its result is handled under request code 188 in
												// onActivityResult.
												CommonUtils.getImagePictureSelector(getPageContext(),
														PictureMimeType.ofImage(),
														count, true);
											}
											
											@Override
											public void onBrowerImage(int position,
													List<BaseUploadImageVideoModel> list) {
												CommonUtils.lookBigImage(getPageContext(),
														position, list);
											}
											
											@Override
											public void onLoadImage(String url,
													ImageView imageView) {
												HHSoftImageUtils.loadImage(getPageContext(), 
														R.drawable.default_img,
														url, imageView);
											}
										}));
		return view;
	}

	/**
	 * Attaches the address picker and the submit action. It runs only for a blank form (code 101)
	 * or for an application not in audit state "1", so a pending application's address field and
	 * button do nothing when tapped.
	 */
	private void initListener() {
		// 选择地址
		addressTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(),
						UserAreaListActivity.class);
				intent.putExtra("layerId", 1);
				intent.putExtra("pid", "1");
				// The chosen names come back under REQUEST_CODE_CHOOSE_ADDRESS and are joined into
				// the area text.
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS);
			}
		});
		//提交申请
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkParam();
			}
		});
	}

	@Override
	protected void onPageLoad() {
		// Code 100 means an application exists, and setData shows it. Code 101 starts a blank form
		// with a new StoreApplyInfo; submit later chooses add or edit from its audit state. Any
		// other code, or a network failure, shows the failed state.
		addRequestCallToMap("getStoreJoinInfo", JoinDataManager
				.getStoreJoinInfo(UserInfoUtils.getUserID(getPageContext()),
						(call, info) -> {
							if (100 == info.code) {
								storeApplyInfo = (StoreApplyInfo) info.object;
								setData();
								loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);

							} else if (101 == info.code) {
								initListener();
								storeApplyInfo = new StoreApplyInfo();
								loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);

							} else {
								loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
							}
						},
						(call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_ADDRESS:
                    if (data != null) {
                        String provinceId = data.getStringExtra("provinceId");
                        String cityId = data.getStringExtra("cityId");
                        String districtId = data.getStringExtra("districtId");
                        String provinceName = data.getStringExtra("provinceName");
                        String cityName = data.getStringExtra("cityName");
                        String districtName = data.getStringExtra("districtName");
                        // The area text is the province, city and district names joined with no
                        // separator, and checkParam submits that text as the address.
                        addressTextView.setText(provinceName + cityName
                                + districtName);
                    }
                    break;
                // 选择图片返回
                case 188:
                    // A null or empty pick adds nothing to the view or to galleryReqs.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0){
						List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
						List<BaseUploadImageVideoModel> uploadImageVideoModels = new ArrayList<BaseUploadImageVideoModel>();
						// Each picker result adds the images picked this time to galleryReqs.
						for (int i=0;i<images.size();i++){
							ApplyJoinGalleryReq galleryReq = new ApplyJoinGalleryReq();
							String path;
							// A picture's compressed path is used when the picker compressed it;
							// otherwise its original path is used.
							if(images.get(i).isCompressed()){
								path = images.get(i).getCompressPath();
							}else {
								path = images.get(i).getPath();
							}
							uploadImageVideoModels.add(new BaseUploadImageVideoModel(images.get(i)));
							// All three sizes point at the same local file. Because the path does
							// not start with "http", checkParam marks the entry for upload.
							galleryReq.setBigImage(path);
							galleryReq.setThumbImage(path);
							galleryReq.setSourceImage(path);
							galleryReqs.add(galleryReq);
						}
						//设置到adapter中去
						uploadImageVideoView.addItemsForModelArray(uploadImageVideoModels);
                    }
                    break;
            }
        }
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Audit state "1" (awaiting review) shows the read-only grid, hides the upload view,
		// disables the inputs and attaches no listeners. State "2" and every other state leave the
		// form editable, and only the latter shows the failure reason.
		if ("1".equals(storeApplyInfo.getAuditState())) {
			//待审核
			sureTextView.setText(R.string.under_review);
			reasonTextView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			uploadImageVideoView.setVisibility(View.GONE);
			nameEditText.setEnabled(false);
			addressTextView.setEnabled(false);
			detailAddressEditText.setEnabled(false);
			contactPersonEditText.setEnabled(false);
			contactPhoneEditText.setEnabled(false);
		} else if ("2".equals(storeApplyInfo.getAuditState())) {
			//审核通过，提请编辑
			sureTextView.setText(R.string.edit_join);
			reasonTextView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			uploadImageVideoView.setVisibility(View.VISIBLE);
			initListener();
		} else {
			//再次申请
			sureTextView.setText(R.string.apply_again);
			reasonTextView.setVisibility(View.VISIBLE);
			reasonTextView.setText(String.format(getString(R.string.no_pass_reason), storeApplyInfo.getNoPassReason()));
			gridView.setVisibility(View.GONE);
			uploadImageVideoView.setVisibility(View.VISIBLE);
			initListener();
		}
		// Field values are filled for every state, including the read-only one.
		nameEditText.setText(storeApplyInfo.getStoreName());
		addressTextView.setText(storeApplyInfo.getStoreAddress());
		detailAddressEditText.setText(storeApplyInfo.getAddressDetail());
		contactPersonEditText.setText(storeApplyInfo.getContactsName());
		contactPhoneEditText.setText(storeApplyInfo.getContactsTel());
		// The grid always gets the gallery adapter, though it is visible only in state "1".
		StoreFillGalleryAdapter fillGalleryAdapter = new StoreFillGalleryAdapter(
				getPageContext(), storeApplyInfo.getStoreGalleryList());
		gridView.setAdapter(fillGalleryAdapter);
		// Only states "2" and "3" seed the existing pictures. Their thumbnail URLs go to the
		// upload view, and each picture is recorded in both galleryReqs (the list to send) and
		// detailImageList (the originals still kept), so checkParam can match them later by
		// thumbnail.
		if("3".equals(storeApplyInfo.getAuditState()) || "2".equals(storeApplyInfo.getAuditState())){
			List<String> urls = new ArrayList<>();
			for (int i=0;i<storeApplyInfo.getStoreGalleryList().size();i++){
				String url = storeApplyInfo.getStoreGalleryList().get(i).getThumbImg();
				ApplyJoinGalleryReq joinGalleryReq = new ApplyJoinGalleryReq();
                urls.add(url);
                joinGalleryReq.setBigImage(storeApplyInfo.getStoreGalleryList().get(i).getBigImg());
                joinGalleryReq.setThumbImage(storeApplyInfo.getStoreGalleryList().get(i).getThumbImg());
                joinGalleryReq.setSourceImage(storeApplyInfo.getStoreGalleryList().get(i).getSourceImg());
                galleryReqs.add(joinGalleryReq);
                detailImageList.add(joinGalleryReq);
			}
			uploadImageVideoView.addItemsForStringArray(urls);
		}
	}
	
	/**
	 * Original server pictures still kept. setData fills the list, checkParam removes those no
	 * longer in the upload view, and uploadPicture sends the rest ahead of any newly uploaded
	 * pictures.
	 */
	private List<ApplyJoinGalleryReq> detailImageList = new ArrayList<>();
	
	private void checkParam() {
		storeName = nameEditText.getText().toString().trim();
		address = addressTextView.getText().toString().trim();
		detailAddress = detailAddressEditText.getText().toString().trim();
		contactPerson = contactPersonEditText.getText().toString().trim();
		contactPhone = contactPhoneEditText.getText().toString().trim();
		// Checks run in order and stop at the first empty field with a toast, so each tap shows
		// only one message.
		if (TextUtils.isEmpty(storeName)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_input_store_name);
			return;
		}
		if (TextUtils.isEmpty(address)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_choose_store_address);
			return;
		}
		if (TextUtils.isEmpty(detailAddress)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_input_store_detail_address);
			return;
		}
		if (TextUtils.isEmpty(contactPerson)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_input_contact_person);
			return;
		}
		if (TextUtils.isEmpty(contactPhone)) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_input_contact_phone);
			return;
		}
		// Images deleted from the upload view are neither uploaded nor submitted.
		List<String> shownImages = new ArrayList<>();
		for (BaseUploadImageVideoModel model : uploadImageVideoView.getChooseImageList()) {
			shownImages.add(model.bigImage());
		}
		// Walks backwards so that removing index i does not shift entries still to be visited.
		// remove on shownImages consumes one match, so two equal paths need two shown items. For
		// example, galleryReqs [A, B, C] with A and C shown keeps A and C and drops B.
		for (int i = galleryReqs.size() - 1; i >= 0; i--) {
			if (!shownImages.remove(galleryReqs.get(i).getThumbImage())) {
				galleryReqs.remove(i);
			}
		}
		// At least one store picture is required.
		if (galleryReqs.size()<=0) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.please_upload_store_picture);
			return;
		}
		// The phone check counts characters only: any trimmed 11-character string passes. It runs
		// after the picture check.
		if (contactPhone.length() !=11) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(),
					R.string.phone_format_error_tip);
			return;
		}
		isHaveNewImage = false;
		Map<String,String> upImages = new HashMap<>();
		// A big image not starting with "http" is a local file still to upload. It is keyed by its
		// index in galleryReqs, so for [remote, local, local] the map holds keys "1" and "2".
		for (int i=0;i<galleryReqs.size();i++){
			if(!"http".equals(galleryReqs.get(i).getBigImage().substring(0,4))){
				isHaveNewImage = true;
				upImages.put(i+"",galleryReqs.get(i).getBigImage());
			}
		}

		/**
		 * 过滤掉已被删除的原有图片
		 */
		List<String> numbers = new ArrayList<>();
		List<String> thums = new ArrayList<>();
		for (int i=0;i<detailImageList.size();i++){
			numbers.add(detailImageList.get(i).getThumbImage());
		}
		// numbers ends up holding the thumbnails of originals no longer shown; removeAll drops
		// every occurrence that matches a shown item.
		for (int i=0;i<uploadImageVideoView.getChooseImageList().size();i++){
			thums.add(uploadImageVideoView.getChooseImageList().get(i).bigImage());
		}
		numbers.removeAll(thums);
		for (int i=0;i<detailImageList.size();i++){
			for (int j=0;j<numbers.size();j++){
				if(detailImageList.get(i).getThumbImage().equals(numbers.get(j))){
					detailImageList.remove(i);
					// Stepping i back after a removal re-checks the element that shifted into
					// index i.
					i--;
					break;
				}
			}
		}
		uploadPicture(upImages);
	}
	
	private void uploadPicture(Map<String,String> params) {
		// The dialog cannot be cancelled. It is dismissed in the upload and submit callbacks.
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.waiting, false);
		// With no local pictures nothing is uploaded: galleryReqs becomes the kept originals, and
		// those are submitted directly.
		if (!isHaveNewImage) {
			galleryReqs.clear();
			galleryReqs.addAll(detailImageList);
			submit(ApplyJoinGalleryReq
					.getGalleryUploadImageString(detailImageList));
		}else{
			// All local files go in one upload request of type "4", with the map built in
			// checkParam.
			addRequestCallToMap("uploadPicture",UserDataManager.uploadPicture("4",params,
					(call, info) -> {
						if (100 == info.code) {
							// On a successful upload, the list sent is the surviving originals
							// followed by the uploaded images, in the order the server returned
							// them. Any other response code shows the server message and sends
							// nothing.
							galleryReqs.clear();
							galleryReqs.addAll(detailImageList);
							List<UserUploadImgInfo> list = (List<UserUploadImgInfo>) info.object;
							for (int i = 0; i < list.size(); i++) {
								ApplyJoinGalleryReq galleryReq = new ApplyJoinGalleryReq();
								galleryReq.setBigImage(list.get(i).getBigImgUrl());
								galleryReq.setThumbImage(list.get(i).getThumbImgUrl());
								galleryReq.setSourceImage(list.get(i).getSourceImgUrl());
								galleryReqs.add(galleryReq);
							}
							submit(ApplyJoinGalleryReq
									.getGalleryUploadImageString(galleryReqs));
						} else {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), info.msg);
						}
					},
					(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
							call)));
		}
		
	}

	/**
	 * 提交
	 * 
	 * @param galleryRequestInfo
	 *            图片列表
	 */
	private void submit(String galleryRequestInfo) {
		// An empty or null audit state adds a new application; any other state edits the existing
		// one under its store ID. Both callbacks dismiss the dialog shown in uploadPicture and
		// toast the server message, and on code 100 they return RESULT_OK and close the page.
		if (TextUtils.isEmpty(storeApplyInfo.getAuditState())) {
			addRequestCallToMap("addStoreJoin",JoinDataManager.addStoreJoin(storeName,
					UserInfoUtils.getUserID(getPageContext()), address,
					detailAddress, contactPerson, contactPhone,
					galleryRequestInfo,
					(call, info) -> {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								info.msg);
						if (100 == info.code) {
							setResult(RESULT_OK);
							finish();
						}
					},
					(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
							call)));
		} else {
			addRequestCallToMap("editStoreJoin",JoinDataManager.editStoreJoin(storeName,
					UserInfoUtils.getUserID(getPageContext()), address,
					detailAddress, contactPerson, contactPhone,
					galleryRequestInfo, storeApplyInfo.getStoreID(),
					(call, info) -> {
						HHSoftTipUtils.getInstance().dismissProgressDialog();
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								info.msg);
						if (100 == info.code) {
							setResult(RESULT_OK);
							finish();
						}
					},
					(call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
							call)));
		}

	}

}
