/*
 * Queries a numbers service over the network with loopj's AsyncHttpClient and reports each outcome
 * to the caller's Handler as a Message, whose what code tells the kind of reply. queryGsd posts
 * the caller's params to the mobile-location path and wraps the reply in a QCellCoreResult tagged
 * with the queried number. update and queryUpdate both GET the setting path: update passes on the
 * raw text and queryUpdate the parsed upgrade section. update uses codes 3 to 5, which no other
 * method sends, while queryGsd and queryUpdate both use codes 0 and 1.
 */
package com.velvafen.bohaowang.tool;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvafen.bohaowang.entity.QCellCoreResult;
import com.velvafen.bohaowang.entity.SettingVo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class HttpServer {
    // The numbers service's address, read when the object is made; runs and tests set it.
    String base = System.getProperty("numbers.service.url", "https://www.numbers-service.example");
    /**
     * Fields initialise in order, so base is set before these two are built from it. A later
     * change to the property only affects HttpServer objects created after it.
     */
    String url = base + "/api/mobilelocation";
    String updateurl = base + "/api/setting";


    /**
     * Reports to handler by what code: 0 for a transport failure or non-200 status, 1 with the
     * parsed result, 2 with "" for an empty body. Codes 0 and 1 carry tel so a reply can be
     * matched to the number that was queried.
     */
    public void queryGsd(final Handler handler, RequestParams params, final String tel) {
        AsyncHttpClient client = new AsyncHttpClient();

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                QCellCoreResult res = new QCellCoreResult();
                res.setTel(tel);
                // Message.obtain takes a pooled Message aimed at handler, and sendToTarget queues
                // it on that handler's thread.
                Message.obtain(handler, 0,res).sendToTarget();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // loopj calls onSuccess for every status below 300, so other success codes such as
                // 204 take the else branch and are reported like a failure, with code 0.
                if (statusCode == 200){

                    if (!"".equals(responseString)){
                        // fastjson fills QCellCoreResult by matching field names. setTel then
                        // overwrites any tel in the reply with the number the caller queried.
                        QCellCoreResult res = JSON.parseObject(responseString,QCellCoreResult.class);
                        res.setTel(tel);
                        Message.obtain(handler,1,res).sendToTarget();
                    }else {
                        Message.obtain(handler,2,"").sendToTarget();
                    }
                }else {
                    QCellCoreResult res = new QCellCoreResult();
                    res.setTel(tel);
                    Message.obtain(handler, 0,res).sendToTarget();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Codes: 3 with an error text on transport failure or a non-200 status, 4 with the raw body, 5
     * with "" for an empty body.
     */
    public void update(final Handler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(updateurl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Message.obtain(handler,3,"网络异常!").sendToTarget();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(statusCode == 200){
                    if (!"".equals(responseString)){
                        Message.obtain(handler,4,responseString).sendToTarget();
                    }else {
                        Message.obtain(handler,5,"").sendToTarget();
                    }
                }else {
                    Message.obtain(handler,3,"网络异常").sendToTarget();
                }
            }
        });
    }

    /**
     * Code 1 with the "upgrade" object of the setting as a SettingVo (null when the answer has
     * none); 0 with no object when the request fails.
     */
    public void queryUpdate(final Handler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(updateurl, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Message.obtain(handler, 0).sendToTarget();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Unlike update, this does not check the status, so any reply reaching onSuccess
                // gives code 1. When fastjson finds no object in the text, setting is null and the
                // message carries a null vo.
                JSONObject setting = JSON.parseObject(responseString);
                SettingVo vo = setting == null ? null : setting.getObject("upgrade", SettingVo.class);
                Message.obtain(handler, 1, vo).sendToTarget();
            }
        });
    }
}
