/*
 * Shows the article search results for a keyword passed in the launching intent, fetched page by
 * page from the server into a list that has pull-to-refresh at the top and load-more at the
 * bottom. Each request goes through NetWork.post with one of three message codes, and the reply
 * comes back to the handler under that code. The handler parses the JSON and either appends to or
 * replaces articleList, which the adapter reads directly. The page field tracks the last page
 * shown: a header refresh resets it to 1, and a successful load-more raises it by one.
 */
package com.nortarex.hma.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.plug.common.SearchEntity;
import com.nortarex.plug.common.adpater.SearchViewAdapter;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
    private RefreshGroup ref;
    private TextView title;
    /**
     * These codes are passed as the message what with each request, so the handler can tell a
     * first load, a refresh and a load-more apart.
     */
    private final int ONCRAETE_ARTICLCE = 3;
    private final int REFRESH_ARTICLCE = 4;
    private final int MORE_ARTICLCE = 5;
    private ListView lv;
    private SearchViewAdapter adapter;
    /**
     * The adapter holds this same list, so replies change it in place with clear and addAll rather
     * than assigning a new list.
     */
    private List<SearchEntity> articleList = new ArrayList<SearchEntity>();
    private Button back;
    /**
     * Read once in onCreate and sent unchanged with every request.
     */
    private static String keyWord;

    /**
     * Starts at 1, the page the first load and each header refresh ask for.
     */
    private int page= 1;
    private int rows = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        // Must be read before initData sends the first request.
        keyWord= getIntent().getStringExtra("findedi");
        // Views come first because both the listeners and the first load use the list, the refresh
        // group and the adapter.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        refreshNewsList(keyWord, page,rows,ONCRAETE_ARTICLCE);// 刷新文章列表（主界面加载数据）
        title.setText("文章列表");
    }

    private void initView() {
        ref = (RefreshGroup) findViewById(R.id.refView);
        title = (TextView) findViewById(R.id.tvTitle);
        back = (Button)findViewById(R.id.btnBack);
        // Enables both the header and the footer pulls that initListener wires up.
        ref.setMode(RefreshGroup.MODE_BOTH);
        ref.hideErrorView();
        lv = (ListView) findViewById(R.id.lv);
        adapter = new SearchViewAdapter(SearchActivity.this, articleList);
        lv.setAdapter(adapter);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // For the three article codes, msg.obj carries the response body as a String.
            switch (msg.what) {
                case NetWork.NETWORK_ERROR:
                    Toast.makeText(getApplicationContext(),R.string.network_fail, Toast.LENGTH_LONG).show();
                    break;
                case NetWork.NETWORK_NULL:
                    Toast.makeText(getApplicationContext(),R.string.network_no, Toast.LENGTH_LONG).show();
                    break;
                case ONCRAETE_ARTICLCE: // 第一次加载文章列表的操作
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int code = json.getInt("code");
                        // A code of 1 shows the server's msg; on the first load the activity also
                        // closes, since there is nothing yet to show.
                        if (code == 1) {
                            Toast.makeText(SearchActivity.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            List<SearchEntity> searchList = getList((String) msg.obj);
                            articleList.addAll(searchList);
                            // The adapter is created in initView, on articleList itself, so a pull
                            // after a first load that failed finds it too.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SearchActivity.this,"解析失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REFRESH_ARTICLCE:
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int code = json.getInt("code");
                        // Unlike the first load, a refused refresh keeps the rows already shown.
                        if (code == 1) {
                            Toast.makeText(SearchActivity.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            List<SearchEntity> searchList = getList((String) msg.obj);
                            // Clearing first makes page 1 replace the list instead of being added
                            // after older pages.
                            articleList.clear();
                            articleList.addAll(searchList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SearchActivity.this,"解析失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MORE_ARTICLCE:
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int code = json.getInt("code");
                        if (code == 1) {
                            Toast.makeText(SearchActivity.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            List<SearchEntity> searchList = getList((String) msg.obj);
                            // Load-more appends the next page after the rows already shown; only
                            // then does the page count advance.
                            page = page + 1;
                            articleList.addAll(searchList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SearchActivity.this,"解析失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    };

    /**
     * 解析json
     */
    public List<SearchEntity> getList(String jsonStr) {
        // Returns whatever entries were parsed before a JSON error, so a reply without "data"
        // gives an empty list.
        List<SearchEntity> list = new ArrayList<SearchEntity>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray array = jsonObject.getJSONArray("data");
            if (array == null) {
                Toast.makeText(this, "已加载全部", Toast.LENGTH_SHORT).show();
            }
            int len = array.length();
            // Each element needs all five string keys; a missing key throws, which ends the loop
            // and keeps only the earlier entries.
            for (int i = 0; i < len; i++) {
                SearchEntity entity = new SearchEntity();
                JSONObject object = array.getJSONObject(i);
                entity.setArticleId(object.getString("articleId"));
                entity.setTitle(object.getString("title"));
                entity.setDescription(object.getString("description"));
                entity.setUrl(object.getString("url"));
                entity.setDate(object.getString("date"));

                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Posts part, keyword, page and rows to main_url plus the interface path; the reply reaches
     * the handler under the code what.
     */
    private void refreshNewsList(String keyWord,int page,int rows,final int what) {
        RequestParams params = new RequestParams();
        params.put("part","search_article");
        params.put("keyword", keyWord);
        params.put("page",page);
        params.put("rows",rows);
        NetWork.post(getResources().getString(R.string.main_url)+"interface/hma/get.php",params,handler,what);

    }
    /**
     * lv1item选择监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        // The clicked item is passed to WebActivity under "url", and this activity then finishes,
        // so going back from WebActivity skips the results list.
        mBundle.putString("url", (String) parent.getItemAtPosition(position));
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, WebActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * ListView加载监听
     */
    private void initListener() {
        lv.setOnItemClickListener(this);
        ref.setOnHeaderViewRefreshListener(new RefreshGroup.OnRefreshListener() {
            @Override
            public void onScrollChanged(int l) {
            }

            @Override
            public void onRefresh() {
                // Resets the count so that the next load-more asks for page 2 again.
                page = 1;
                refreshNewsList(keyWord, page,rows,REFRESH_ARTICLCE);// 刷新文章列表
                // The header is marked complete as soon as the request is sent, not when its reply
                // arrives.
                ref.doHeaderViewRefreshComplete();
            }
        });

        ref.setOnFooterViewRefreshListener(new RefreshGroup.OnRefreshListener() {
            @Override
            public void onScrollChanged(int l) {

            }

            @Override
            public void onRefresh() {
                // Asks for the page after the last one shown, so the first footer pull asks for page
                // 2, which is items 16 to 30 at 15 rows per page, and a page that failed is asked
                // again.
                refreshNewsList(keyWord, page + 1,rows,MORE_ARTICLCE);// 刷新文章列表
                // As with the header, completion is signalled right after sending the request.
                ref.doFooterViewRefreshComplete();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the results screen.
                finish();
            }
        });
    }

}
