/*
 * Builds an online-question form in which the user enters a question, a description, age, gender
 * and a department, optionally attaches a photo, and posts it all as JSON to a server. Both
 * network replies arrive on the shared `handler`: the department list reply fills `selectList`,
 * which the picker dialog shows, and any other code is passed to `handlerMsg`, which handles the
 * submission reply. Photos come from the gallery or camera through `onActivityResult`, are scaled
 * to 350x350, saved and shown in `iv_photo`. `sendRefresh` later reads the pixels back from that
 * view rather than from the file. Voice input arrives on `handlerVoice` and is appended to
 * whichever text field the message code names.
 */
package com.nortarex.plug.question;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.User;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.common.util.ByteAndBitmap;
import com.nortarex.plug.common.util.DealString;
import com.nortarex.plug.common.util.FileUtils;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.MyProgressDialog01;
import com.nortarex.plug.common.view.SetHeightListView;
import com.nortarex.plug.common.voice.WriteVoice;
import com.nortarex.plug.food.AppManager;
import com.nortarex.plug.food.util.JsonNetParse;
import com.nortarex.plug.report.HealthCenterManager;
import com.syratec.www.hma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class QuestionOnlineAvtivity extends BaseActivity implements OnClickListener{
	
	private ImageView iv_photo;
	private TextView tv_question_null,tv_question_null_tisi,tv_ms_null,tv_ms_null_tisi;
	/**
	 * picPath is the saved scaled image and is non-empty only while a photo is attached; it
	 * decides whether the dialog's clear button shows. picNewPath is the file the camera writes
	 * into. gender is assigned only on submit.
	 */
	private String	picPath = "",picNewPath = "",gender;
	private RelativeLayout rl_show_photo;
	private EditText edi_question,edi_ms,etAge;
	private RadioButton rad_man,rad_wman;
	private Button btn_submit,txtAdmOff;
	private ImageButton btn_add_question_photo,btnImg_add_question_colse;
	private MyProgressDialog01 progressDialog;
	private Dialog reNameDialog;
	private String jsonstring;
	/**
	 * Message codes for the department list reply and the question submission reply, both
	 * delivered to `handler`.
	 */
	private final int WHAT_DATA = 9,WHAT_QUESTION = 10;
	private SelectAdapter selectAdapter;
	private LayoutInflater inflater;
	/**
	 * Department names offered by the picker: the fixed entry added in `initData` plus every name
	 * parsed from the department list reply.
	 */
	private List<String> selectList=new ArrayList<String>();
	
	
	private WriteVoice voice;
	private Button btnVoice01,btnSelectItem,btnVoice02;
	/**
	 * Routes voice results by code: 1 appends to the question field and 3 to the description, each
	 * with `DealString.deletePeriod` applied; 2 re-enables both voice buttons.
	 */
	private Handler handlerVoice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				edi_question.setText(edi_question.getText()+DealString.deletePeriod(msg.obj.toString()));
				break;
			case 3:
				edi_ms.setText(edi_ms.getText()+DealString.deletePeriod(msg.obj.toString()));
				break;
			case 2:
				btnVoice01.setEnabled(true);
				btnVoice02.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void setContentView() {
		setContentView(R.layout.question_online);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initViews() {
		// The dialog is sized to 80% of screen width and 30% of height, and stays up until
		// `handler` dismisses it after the department reply.
		progressDialog = new MyProgressDialog01(this, (int)(mScreenWidth*0.8), (int)(mScreenHeight*0.3));
		progressDialog.show();
		netWorkHttp("department_list");
		etAge = (EditText)findViewById(R.id.etAge);
		txtAdmOff = (Button)findViewById(R.id.txtAdmOff);
		txtAdmOff.setText("自动匹配");
		rl_show_photo = (RelativeLayout) findViewById(R.id.rl_show_photo);
		btn_submit = (Button) findViewById(R.id.btnOk);
		btn_add_question_photo = (ImageButton) findViewById(R.id.btn_add_question_photo);
		
		btnImg_add_question_colse = (ImageButton) findViewById(R.id.img_add_question_colse);
		btnImg_add_question_colse.setOnClickListener(this);
	
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		
		rad_man = (RadioButton) findViewById(R.id.rad_man);
		rad_wman = (RadioButton) findViewById(R.id.rad_wman);
		
		tv_question_null = (TextView) findViewById(R.id.tv_question_null);
		tv_question_null_tisi = (TextView) findViewById(R.id.tv_question_null_tisi);
		tv_ms_null = (TextView) findViewById(R.id.tv_ms_null);
		tv_ms_null_tisi = (TextView) findViewById(R.id.tv_ms_null_tisi);
		
		edi_question = (EditText) findViewById(R.id.edi_question);
		edi_ms = (EditText) findViewById(R.id.edi_ms);
	
		btnVoice01 = (Button) findViewById(R.id.btnVoice01);
		btnVoice02 = (Button) findViewById(R.id.btnVoice02);
		
	}

	@Override
	public void initListeners() {
		
		
		// The watchers only hide the empty-field warnings once text exists; showing them again is
		// left to the submit button's check.
		edi_question.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!edi_question.getText().toString().equals("")){
					tv_question_null.setVisibility(View.GONE);
					tv_question_null_tisi.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edi_ms.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!edi_ms.getText().toString().equals("")){
					tv_ms_null.setVisibility(View.GONE);
					tv_ms_null_tisi.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Checks the question first and the description second, so only one pair of warnings
		// appears per tap; `sendRefresh` runs only when both fields are non-empty.
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(edi_question.getText().toString().equals("")){
					tv_question_null.setVisibility(View.VISIBLE);
					tv_question_null_tisi.setVisibility(View.VISIBLE);
				}else{
					tv_question_null.setVisibility(View.GONE);
					tv_question_null_tisi.setVisibility(View.GONE);
					
					if(edi_ms.getText().toString().equals("")){
						tv_ms_null.setVisibility(View.VISIBLE);
						tv_ms_null_tisi.setVisibility(View.VISIBLE);
					}else{
						tv_ms_null.setVisibility(View.GONE);
						tv_ms_null_tisi.setVisibility(View.GONE);
						
						if (rad_man.isChecked()) {
							gender = "男";
						}
						if (rad_wman.isChecked()) {
							gender = "女";
						}
						sendRefresh();
					}
				}
			}
		});
		
		txtAdmOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter's row clicks write into `btnSelectItem`, so it must point at the
				// department button before the picker opens.
				btnSelectItem=txtAdmOff;
				getSelectAdapter("选择科室");
			}
		});
		
		btn_add_question_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setImgPhoto();
			}
		});
	
		btnVoice01.setOnClickListener(this);
		btnVoice02.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the camera capture and 2 is the gallery pick, matching the codes passed to
		// `startActivityForResult` in `setImgPhoto`.
		switch (requestCode) {
		// 拍照截图
		case 1:
			if (resultCode == RESULT_OK) {
				getResultCamera(data);
			}
			break;
		// 调用相册
		case 2:
			if (resultCode == RESULT_OK) {
				getResultPhoto(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the picked image through the content resolver, scales it to 350x350, saves it and
	 * shows it in the preview area.
	 */
	public void getResultPhoto(Intent data) {
		try {
			Uri originalUri = data.getData();
			ContentResolver resolver = getContentResolver();
			Bitmap bitmap = zoomImg(MediaStore.Images.Media.getBitmap(resolver, originalUri),350, 350);
			
			File fileDir = new File(Environment.getExternalStorageDirectory() + "/myImage/");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Gallery and camera images are both saved to this one fixed file, so each new photo
			// overwrites the last.
			picPath = Environment.getExternalStorageDirectory() + "/myImage/taoyi.jpg";
			new FileUtils().savaBitmap(bitmap, picPath);
			ImageView imageView = (ImageView) findViewById(R.id.iv_photo);
			imageView.setImageBitmap(bitmap);
			rl_show_photo.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// Any failure, such as an undecodable format, clears `picPath` so the clear button no
			// longer appears.
			picPath = "";
			Toast.makeText(QuestionOnlineAvtivity.this, "抱歉，图片格式不支持上传！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Ignores the returned intent and decodes the file the camera was told to write at
	 * `picNewPath`. It then scales, saves and shows it the same way as a gallery image.
	 */
	public void getResultCamera(Intent data) {
		try {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(QuestionOnlineAvtivity.this, "抱歉，內存卡不能用！", Toast.LENGTH_LONG).show();
			} else {
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/myImage/");
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				picPath = Environment.getExternalStorageDirectory() + "/myImage/taoyi.jpg";
				Bitmap bitmap = BitmapFactory.decodeFile(picNewPath);
				Bitmap tmp_bitmap = zoomImg(bitmap, 350, 350);
				new FileUtils().savaBitmap(tmp_bitmap, picPath);
				ImageView imageView = (ImageView) findViewById(R.id.iv_photo);
				imageView.setImageBitmap(tmp_bitmap);
				rl_show_photo.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			picPath = "";
			rl_show_photo.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Scales each axis separately to the target size, so the aspect ratio is not kept. For
	 * example, 700x1400 gives factors 0.5 and 0.25, and both produce 350. A null bitmap returns
	 * null.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth(); // 得到图片的宽，高
		int height = bm.getHeight();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
		if (bitmap != bm) {// 已是目标大小时返回的就是原图
			bm.recycle();
		}
		return bitmap;
	}

	// 选择图片
	public void setImgPhoto() {
		// Builds the photo-source dialog; it is stored in `reNameDialog` so that the inner click
		// handlers can dismiss it.
		reNameDialog = new Dialog(this, R.style.ChoiceDialogs);
		reNameDialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.select_image_dialog, null);
		// 本地
		Button select_photo = (Button) reNameView.findViewById(R.id.btn_hos_add_question_select_photo);
		select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 2);
			}
		});
		// 拍照
		Button question_camera = (Button) reNameView.findViewById(R.id.btn_hos_add_question_camera);
		question_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					reNameDialog.dismiss();
					// 调用相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					DateFormat df = new DateFormat();
					// The timestamped name gives each capture its own raw file; only the scaled
					// copy goes to the fixed path.
					String name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
					File fileDir = new File(Environment.getExternalStorageDirectory() + "/myImage/");
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}

					picNewPath = Environment.getExternalStorageDirectory() + "/myImage/" + name;
					File file = new File(picNewPath);
					if (!file.exists()) {
						file.createNewFile();
					}
					// With `EXTRA_OUTPUT` the camera writes the full image into this file, which
					// `getResultCamera` then reads.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
					startActivityForResult(intent, 1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton btnClose=(ImageButton)reNameView.findViewById(R.id.btnColse);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
				
		Button btnClear=(Button)reNameView.findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picPath = "";
				rl_show_photo.setVisibility(View.GONE);
				reNameDialog.dismiss();
			}
		});
				
		// The clear option is offered only when a photo is already attached.
		if(picPath!=null&&picPath.length()>0){
			btnClear.setVisibility(View.VISIBLE);
		}else{
			btnClear.setVisibility(View.GONE);
		}
				
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
	}
	
	public void getSelectAdapter(String title){
		// Reuses `reNameDialog` for the department list, so row clicks in `SelectAdapter` dismiss
		// this dialog.
		reNameDialog = new Dialog(this, R.style.ChoiceDialogs);
		reNameDialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View reNameView = inflater.inflate(R.layout.select_window, null);
		
		SetHeightListView listview=(SetHeightListView)reNameView.findViewById(R.id.selectListView);
		// Lists with more than nine entries get a fixed height of 250, passed to
		// `SetHeightListView`.
		if(selectList.size()>9){
			listview.setListViewHeight(250);
		}
		selectAdapter=new SelectAdapter();
		listview.setAdapter(selectAdapter);
		
		TextView tvTitle=(TextView)reNameView.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		
		ImageButton btnClose=(ImageButton)reNameView.findViewById(R.id.btnColse);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reNameDialog.dismiss();
			}
		});
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		reNameDialog.addContentView(reNameView, params);
		reNameDialog.show();
	}
	
	/**
	 * Each row shows one `selectList` entry, and tapping it copies the name onto `btnSelectItem`
	 * and closes the picker.
	 */
	public class SelectAdapter extends BaseAdapter {

		public SelectAdapter() {
			// Assigns the activity's `inflater` field, which `getView` uses.
			inflater = LayoutInflater.from(QuestionOnlineAvtivity.this);
		}

		public int getCount() {
			return selectList.size();
		}

		public Object getItem(int position) {
			return selectList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and `convertView` is not reused.
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.common_listview_item, null);

			final String name =  selectList.get(position);
			
			Button btn = (Button) linearLayout.findViewById(R.id.list_btn_item);
			btn.setTextColor(Color.BLACK);
			btn.setBackgroundResource(R.drawable.select_item_a);
			btn.setText(name);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnSelectItem.setText(name);
					reNameDialog.dismiss();
				}
			});

			

			return linearLayout;

		}
	}

	@Override
	public void initData() {
		initTitle2();
		// Puts the fixed first option in the picker list and binds voice input to `handlerVoice`.
		selectList.add("自动匹配");
		voice = new WriteVoice(this, handlerVoice);
	}
	
	protected void initTitle2() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("在线问答");
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	public void netWorkHttp(String module) {
		RequestParams params = new RequestParams();
		params.put("part", module);
		// GET to the configured main URL with a `part` parameter; the reply comes back on
		// `handler` as `WHAT_DATA`.
		NetWork.get(getResources().getString(R.string.main_url) +"interface/hma/get.php",params, handler,WHAT_DATA);
	}
	
	protected void sendRefresh() {
		// Created here and kept in a field because `handlerMsg` checks it again when the reply
		// arrives.
		centerManager = new HealthCenterManager(QuestionOnlineAvtivity.this);
		
		String strImg = null;
		// The photo is sent only if the preview is visible. Its pixels are read from the view's
		// drawing cache and then encoded with `ByteAndBitmap`, so hiding the preview leaves
		// `img_url` null.
		if (rl_show_photo.getVisibility() == View.VISIBLE) {
			iv_photo.setDrawingCacheEnabled(true);
			Bitmap bitmap = iv_photo.getDrawingCache();
			strImg = ByteAndBitmap.convertIconToString(bitmap);
		} 
		iv_photo.setDrawingCacheEnabled(false);
		
		JSONObject json = new JSONObject();
		try {
			json.put("type", "online");
			// Without an account the request carries user_id "0", and the reply's branch in
			// `handlerMsg` then creates one.
			if (!centerManager.hasCount()) {
				json.put("user_id", "0");
			} else {
				json.put("user_id", AppData.getUser().getId());
			}
			json.put("title", edi_question.getText().toString());
			json.put("age", etAge.getText().toString());
			json.put("gender", gender);
			json.put("departments", txtAdmOff.getText().toString());
			json.put("description", edi_ms.getText().toString());
			json.put("img_url", strImg);
			json.put("hospital", getResources().getString(R.string.domain_name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("part", json);
		NetWork.post("https://www.cms-host.example/interface/hma/OnlineInterface.php", params, handler,WHAT_QUESTION);
		progressDialog.show();
	}


	/**
	 * Shows a toast for network unavailable or failed, parses the department reply itself, and
	 * passes every other code to `handlerMsg`. The progress dialog is dismissed after every
	 * message.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage( Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetWork.NETWORK_NULL:
				Toast.makeText(getApplicationContext(), R.string.network_no, Toast.LENGTH_LONG).show();
				break;
			case NetWork.NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_LONG).show();
				break;
			case WHAT_DATA:
				 jsonstring = (String) msg.obj;
				Log.e("cai", ">>>"+jsonstring); 
				 try {
						// Each element of the departments array adds its name to `selectList`. A
						// parse error stops the loop, and names added before it are kept.
						JSONObject jsondata=new JSONObject(jsonstring);
						Log.e("cai", ">>>"+jsondata.getString("msg"));
						JSONArray array = jsondata.getJSONArray("departments");
						for(int i=0;i<array.length();i++){
							JSONObject department = array.getJSONObject(i);
							String name = department.getString("name");
							selectList.add(name);						
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				break;
			default:
				handlerMsg(msg);
				break;
			}
			if(progressDialog!=null)progressDialog.dismiss();
		}
	};

	/**
	 * Handles the submission reply. It shows the server's msg, then uses
	 * `JsonNetParse.questionOnline` to split the reply into a status and a payload.
	 */
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case WHAT_QUESTION:
			String msgStr = "问题提交成功";
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				ToastShowMsg.getShowLongToash(json.getString("msg"));
				String[] str = JsonNetParse.questionOnline(msg.obj.toString());
				// A status of "no" returns early; `handler` still dismisses the progress dialog
				// afterwards.
				if(str[0].equals("no")){
					return;
				}
				// With an existing account the result is recorded against the current user.
				// Otherwise the payload holds a new account, which becomes the app's user, and its
				// credentials are shown in the message.
				if (centerManager.hasCount()) {
					// 保存到当前的用户里
					new HealthCenterManager(this).afterAsk(AppData.getUser(), msgStr);
				} else {
					JSONObject object = new JSONObject(str[1]);
					String userId = object.getString("user_id");
					String account = object.getString("account");
					String password = object.getString("password");
					User user = new User();
					user.setId(userId);
					user.setAccount(account);
					user.setPassword(password);
					user.setGender("秘密");
					
					AppData.setUser(user);
					// appState is set to 1 together with the new user stored in `AppData`.
					AppData.appState = 1;
					// 给予用户提示
					msgStr = "问题提交成功！为您自动分配账号：" + account + "，密码：" + password + "，请登入健康中心查看！";
					// 记录
					new HealthCenterManager(this).afterAsk(user, msgStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if(progressDialog!=null) progressDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Handles the activity-level clicks: the two voice buttons and the photo close button.
		switch (v.getId()) {
		case R.id.btnVoice01:
			// The codes 1 and 3 passed to `voice.start` match the what codes that `handlerVoice`
			// uses to choose the question or description field.
			voice.start(1);
			break;
		case R.id.btnVoice02:
			voice.start(3);
			break;
		case R.id.img_add_question_colse:
			// Hiding the preview also drops the photo from submission, because `sendRefresh`
			// checks the preview's visibility.
			picPath = "";
			rl_show_photo.setVisibility(View.GONE);
			break;
		}
	}
	
	
	
	/**
	 * Set in `sendRefresh` and read in `handlerMsg`, which only runs on a submission reply.
	 */
	HealthCenterManager centerManager;
	
}
