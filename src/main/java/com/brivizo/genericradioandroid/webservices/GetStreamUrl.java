/*
 * Resolves a stream address off the main thread: doInBackground passes the given URL to
 * ComunicationHandler.makeServiceCall and keeps the response in urlFinal, then onPostExecute hands
 * that string to the listener on the UI thread.
 */
package com.brivizo.genericradioandroid.webservices;

import android.os.AsyncTask;
import android.util.Log;

import com.brivizo.genericradioandroid.podcasts.AsyncTaskListener;
import com.brivizo.genericradioandroid.podcasts.ComunicationHandler;

public class GetStreamUrl extends AsyncTask<Void,Void,Void> {

    private AsyncTaskListener<String> mFragmentCallback;
    private String urlStream;
    private String urlFinal;

    public GetStreamUrl(String url, AsyncTaskListener<String> mfragmentCallback){
        this.urlStream=url;
        this.mFragmentCallback=mfragmentCallback;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        Log.d("HOLA","EMPIEZA BACK");
        ComunicationHandler con= new ComunicationHandler();
        String resp = con.makeServiceCall(urlStream,1);
        Log.d("HOLA",resp);
        // Kept in a field because doInBackground returns nothing to onPostExecute.
        urlFinal=resp;
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs after doInBackground, so urlFinal is already set.
        mFragmentCallback.onTaskComplete(urlFinal);
    }
}
