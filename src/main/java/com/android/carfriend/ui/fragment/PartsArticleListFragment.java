/*
 * Lists articles about one spare part, paged through NormalListFragment, and opens a tapped
 * article in WebActivity. loadPageData sends partsNo with the given page and size to
 * CarPartsModel.getPartsAticles, so setPartsNo has to be called before the first load that
 * onResume starts. The model is created on first use.
 */
package com.android.carfriend.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.carfriend.modle.BaseProtocolPageCallback;
import com.android.carfriend.modle.CarPartsModel;
import com.android.carfriend.modle.Protocol;
import com.android.carfriend.modle.data.Article;
import com.android.carfriend.ui.activity.WebActivity;
import com.android.carfriend.ui.adapter.PartsArticleAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 配件常识 Fragment
 */
public class PartsArticleListFragment extends NormalListFragment<Article> {
    private String partsNo;// 配件编码
    private CarPartsModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before the view exists; the base list forwards each click to it.
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from parent, not by indexing the data list.
                Article item = (Article) parent.getItemAtPosition(position);
                Intent it = new Intent(parent.getContext(), WebActivity.class);
                Bundle b = new Bundle();
                // WebActivity gets the URL built from the article's aticleNo and a fixed title.
                b.putString("url", Protocol.getArticleUrl(item.aticleNo));
                b.putString("title", "小知识");
                it.putExtras(b);
                parent.getContext().startActivity(it);
            }
        });
    }

    @Override
    protected void loadPageData(int page, int size, BaseProtocolPageCallback<Article> cb) {
        // Created on the first load and reused for later pages.
        if (model == null) {
            model = new CarPartsModel();
        }
        model.getPartsAticles(partsNo, page, size, cb);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, List<Article> datas) {
        return new PartsArticleAdapter(context, datas);
    }

    /**
     * No changes; the base class defaults stand.
     */
    @Override
    protected void customView(PullToRefreshListView list) {

    }

    public void setPartsNo(String no) {
        this.partsNo = no;
    }
}
