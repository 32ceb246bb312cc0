/*
 * Loads one order's goods and shows a GoodsCommentLayout for each, keeping each item's text, score
 * and image list in goodsInfoMap under the item's list position. Each editor callback first stores
 * its position in goodsIndexStr and then reads or creates that item's model, so the image picker
 * result is added to whichever item last opened it. On submit, the images of each item are
 * uploaded one request after another, driven by index. After the last item, all comments are
 * posted as one hand-built JSON array, and loading blocks repeated submits while this runs.
 */
package com.ralnodor.changdian.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.OrderDataManager;
import com.ralnodor.changdian.datamanager.UserDataManager;
import com.ralnodor.changdian.imp.OnCommentListener;
import com.ralnodor.changdian.model.GoodsCommentAddCommentModel;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.model.UserUploadImgInfo;
import com.ralnodor.changdian.utils.CommonUtils;
import com.ralnodor.changdian.utils.UserInfoUtils;
import com.ralnodor.changdian.view.GoodsCommentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * 类描述:订单评论
 *
 */
public class UserOrderCommentAddActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

	/******************************************** UI区域 *************************************/
	/**
	 * 布局
	 */
	private LinearLayout linearLayout;

	/**
	 * 提交
	 */
	private TextView submitTextView;
	/******************************************** 数据区域 **********************************/
	/**
	 * 评论
	 */
	private Map<String, GoodsCommentAddCommentModel> goodsInfoMap;

	/**
	 * 列表
	 */
	private List<OrderInfo> list;

	/**
	 * String form of the list position of the item last touched; it is the key into goodsInfoMap.
	 */
	private String goodsIndexStr;

	/**
	 * Most real images per item; the "add" placeholder is kept as the last list entry only while
	 * fewer than this many are chosen.
	 */
	private int imgCount = 9;

	/**
	 * Set from the start of a submit until an upload fails or the comment request answers.
	 */
	private boolean loading;

	/**
	 * Position in goodsInfoMap.values() of the item whose images are being uploaded.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.mall_add_comment);
		View contentView = View.inflate(getPageContext(), R.layout.activity_comment_add, null);
		containerView().addView(contentView);
		initView();
		initValues();
		initListeners();
		loading = false;
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		linearLayout = findViewById(R.id.ll_add_comment);
		submitTextView = findViewById(R.id.tv_add_comment_submit);
	}

	/**
	 * 初始化值
	 */
	public void initValues() {
		goodsInfoMap = new HashMap<>();
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		submitTextView.setOnClickListener(this);
	}

	/**
	 * 获取订单商品信息
	 */
	@Override
	public void onPageLoad() {
		// Code 100 builds the editors, 101 shows the no-data state, and any other code or a
		// request failure shows the failed state.
		Call call = OrderDataManager.orderInfoGetModel(
				getIntent().getStringExtra("orderID"), (call1, response) -> {
					if (100 == response.code) {
						list = ((OrderInfo) response.object).getOrderGoodsList();
						addGoodsView();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else if (101 == response.code) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
					}
				}, (call12, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED));
		addRequestCallToMap("orderGoodsList", call);
	}

	private void addGoodsView() {
		// Views are rebuilt from scratch each time. Each position gets its saved model, or null if
		// never touched, so edits survive a rebuild after images change.
		linearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			GoodsCommentAddCommentModel model = null;
			if (goodsInfoMap.containsKey(String.valueOf(i))) {
				model = goodsInfoMap.get(String.valueOf(i));
			}
			final int position = i;
			GoodsCommentLayout commentLayout = new GoodsCommentLayout(getPageContext(), i, list.get(i), model,
					new OnCommentListener() {

						@Override
						public void explain(String content) {
							// Ampersands and dollar signs are removed and commas become periods
							// before the text is stored.
							goodsIndexStr = "" + position;
							goodsIsAtList().setContent(
									content.replace("&","").replace("$", "").replace(",", "."));
						}

						@Override
						public void onItemDelClick(int imgPosition) {
							goodsIndexStr = "" + position;
							GoodsCommentAddCommentModel model = goodsIsAtList();
							// The placeholder tile is the add button, so it is never removed.
							if (!"add".equals(model.getImgList().get(imgPosition))) {
								delete(model.getImgList(), imgPosition);
							}
						}

						@Override
						public void onGridItemClick(int imgPosition, View view) {
							goodsIndexStr = "" + position;
							GoodsCommentAddCommentModel model = goodsIsAtList();
							// The +1 makes up for the placeholder: with 3 images plus "add" the
							// size is 4, so 9 - 4 + 1 = 6 more may be picked.
							CommonUtils.getImagePictureSelector(getPageContext(), PictureMimeType.ofImage(),
									imgCount - model.getImgList().size() + 1, true);
						}

						@Override
						public void setScore(String score) {
							goodsIndexStr = "" + position;
							goodsIsAtList().setScore(score);
						}
					});
			linearLayout.addView(commentLayout);
		}
	}

	private GoodsCommentAddCommentModel goodsIsAtList() {
		GoodsCommentAddCommentModel model;
		// Creates the model the first time a position is touched, with empty content, score "5.0"
		// and a list holding only the placeholder. The order goods id is taken from the item's
		// getOrderID.
		if (!goodsInfoMap.containsKey(goodsIndexStr)) {
			model = new GoodsCommentAddCommentModel();
			int i = TurnsUtils.getInt(goodsIndexStr, 0);
			model.setOrderGoodId(list.get(i).getOrderID());
			model.setGoodId(list.get(i).getGoodsID());
			model.setContent("");
			model.setScore("5.0");
			// "add" 占位项用于显示添加图片按钮
			ArrayList<String> imgList = new ArrayList<>();
			imgList.add("add");
			model.setImgList(imgList);
			goodsInfoMap.put(goodsIndexStr, model);
		} else {
			model = goodsInfoMap.get(goodsIndexStr);
		}
		return model;
	}

	private void delete(ArrayList<String> imgList, int position) {
		imgList.remove(position);
		// A full list has no placeholder, so after removing one image it is added back. Example: 9
		// images, remove one, leaves 8 plus "add".
		if (!"add".equals(imgList.get(imgList.size() - 1))) {
			imgList.add("add");
		}
		addGoodsView();
	}

	/**
	 * activity跳转回调接口
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 188:
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				List<String> path = new ArrayList<>();
				for (int i = 0; i < selectList.size(); i++) {
					// The compressed file is used when there is one, otherwise the original path.
					path.add(selectList.get(i).isCompressed() ? selectList.get(i).getCompressPath()
							: selectList.get(i).getPath());
				}
				ArrayList<String> imgList = goodsInfoMap.get(goodsIndexStr).getImgList();
				for (int i = 0; i < path.size(); i++) {
					String next = path.get(i);
					// Inserting at size - 1 keeps the placeholder last: [a, add] plus b gives [a,
					// b, add].
					imgList.add(imgList.size() - 1, next);
				}
				// Reaching 9 images plus the placeholder (size 10) drops the placeholder, so the
				// add tile disappears at the limit.
				if (imgList.size() == imgCount + 1) {
					imgList.remove(imgList.size() - 1);
				}
				addGoodsView();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 发送给服务器
	 */
	private void addComment2() {
		loading = true;
		// Restarts the upload chain at the first model.
		index = 0;
		HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		uploadGallery();
	}

	/**
	 * 请求接口，上传图集
	 *
	 */
	private void uploadGallery() {
		// Each successful upload raises index and calls this method again. When index reaches the
		// map size, the comments are posted.
		if (index < goodsInfoMap.size()) {
			GoodsCommentAddCommentModel model = new ArrayList<>(goodsInfoMap.values()).get(index);
			// Clears results from an earlier attempt; an item with no images keeps this empty
			// list.
			model.setUserUploadImgInfos(new ArrayList<>());
			Map<String, String> bodyFiles = new HashMap<>();
			for (int i = 0; i < model.getImgList().size(); i++) {
				// 仅添加需要上传的图片
				if (!"add".equals(model.getImgList().get(i))) {
					// 表单信息里的图片
					String imgPath = model.getImgList().get(i);
					// 文件统一用img_*为key
					bodyFiles.put("img_" + i, imgPath);
				}
			}
			// 没有图片，不提交
			if (bodyFiles.size() == 0) {
				// Items without images send no request and go straight to the next one.
				index ++;
				uploadGallery();
				return;
			}
			Call uploadMultipleSheetsCall = UserDataManager.uploadPicture("3",
					bodyFiles, (call, response) -> {
						if (100 == response.code) {
							// These results later become the item's CommentImgStr.
							model.setUserUploadImgInfos((List) response.object);
							index++;
							uploadGallery();
						} else {
							HHSoftTipUtils.getInstance().dismissProgressDialog();
							HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
							loading = false;
						}
					}, (call, t) -> {
						ResponseUtils.defaultFailureCallBack(getPageContext(), call);
						loading = false;
					});
			// The key includes index, so each item's upload call is registered under its own name.
			addRequestCallToMap("userUploadImgMultipleSheets" + index, uploadMultipleSheetsCall);
		} else {
			// 开始提交评论
			addComment();
		}

	}

	private void addComment() {
		String userID = UserInfoUtils.getUserID(getPageContext());
		String orderID = getIntent().getStringExtra("orderID");

		// Each entry ends with "},". Submit makes sure the map is not empty, so the deleteCharAt
		// below removes a trailing comma and not the opening bracket.
		StringBuilder stringBuilder = new StringBuilder("[");
		Set<Map.Entry<String, GoodsCommentAddCommentModel>> set = goodsInfoMap.entrySet();
		Iterator<Map.Entry<String, GoodsCommentAddCommentModel>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, GoodsCommentAddCommentModel> next = iterator.next();
			GoodsCommentAddCommentModel model = next.getValue();
			stringBuilder.append("{");
			stringBuilder.append("\"GoodsID\"").append(":").append("\"").append(model.getGoodId()).append("\"");
			stringBuilder.append(",");
			// 转义评论内容，避免破坏JSON结构
			stringBuilder.append("\"CommentContent\"").append(":").append("\"")
					.append(model.getContent().replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r"))
					.append("\"");
			stringBuilder.append(",");
			// The score is read as a float, defaulting to 5, and cut down to an int, so "4.5" is
			// sent as "4".
			stringBuilder.append("\"GoodsScore\"").append(":").append("\"").append((int)TurnsUtils.getFloat(model.getScore(), 5))
					.append("\"");
			stringBuilder.append(",");
			stringBuilder.append("\"CommentImgStr\"").append(":").append("\"")
					.append(UserUploadImgInfo.getUploadImageString(model.getUserUploadImgInfos())).append("\"");
			stringBuilder.append("},");
		}
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		stringBuilder.append("]");
		Call addComment = UserDataManager.addGoodsComment(orderID,
				userID, stringBuilder.toString(),
				(call, response) -> {
					// Only code 100 sets RESULT_OK and closes the page; any other code leaves the
					// user here with the server message.
					loading = false;
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					if (100 == response.code) {
						setResult(RESULT_OK);
						finish();
					}
				}, (call, t) -> {
					loading = false;
					ResponseUtils.defaultFailureCallBack(getPageContext(), call);
				});
		addRequestCallToMap("goodsComment", addComment);
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Ignores taps while a submission is running.
		if (loading) {
			return;
		}
		// Only touched items are in the map. At least one is needed, and every touched item must
		// have text; untouched items are neither checked nor sent.
		if (goodsInfoMap.size() == 0) {
			HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.mall_add_order_comment_hint);
			return;
		}
		Set<Map.Entry<String, GoodsCommentAddCommentModel>> set = goodsInfoMap.entrySet();
		Iterator<Map.Entry<String, GoodsCommentAddCommentModel>> iterator = set.iterator();
		while (iterator.hasNext()) {
			if (TextUtils.isEmpty(iterator.next().getValue().getContent())) {
				HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.mall_add_order_comment_hint);
				return;
			}
		}
		addComment2();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The submit button is the only view handled.
		switch (v.getId()) {
		case R.id.tv_add_comment_submit:
			submit();
			break;
		default:
			break;
		}
	}

}
