package com.mellelix.co.resolver;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.link.AppUtils;
import com.mellelix.co.link.LinkCodecKt;
import com.mellelix.co.listener.ResultListener;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.ProviderModel;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.scraper2.SearchQuery;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class LinkResolver {
    private static final String OPENVID_HOST = "Openvid";
    private SearchQuery movieInfo;
    private io.reactivex.disposables.Disposable voeDisposable,serversDisposable,sbplayDisposable,doodDisposable,embedDisposable;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private WeakReference<Activity> activityRef;
    private ResultListener listener;
    private static String sbplayDomain = "https://sbplay2.xyz";
    public LinkResolver(SearchQuery movieInfo, WeakReference<Activity> activityRef){
        this.movieInfo = movieInfo;
        this.activityRef = activityRef;
    }
    private void resolveSbplay(String result){
        if (activityRef == null){return;}
        Activity activity = activityRef.get();
        ProviderModel providerModel = AppUtils.getProviderModel(new AppPreferences(activity), "sbplay");
        if (providerModel != null){
            sbplayDomain = providerModel.getDomain();
        }
        if (activity != null && !activity.isFinishing()) {
            HashMap<String, String> headers = new HashMap<>();

            // the provider header is stored as "Name:Value"
            if (providerModel != null) {
                String header = providerModel.getHeader();
                if (!TextUtils.isEmpty(header) && header.contains(":")) {
                    String[] headerArr = header.split(":", 2);
                    if (headerArr != null) {
                        headers.put(headerArr[0].trim(), headerArr[1].trim());
                    }
                }
            }

            sbplayDisposable = HttpClient.getJson(result, headers)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement response) {
                    if (response != null) {
                        try {
                            JsonObject jsonObject = response.getAsJsonObject();
                            String refererUrl = "https://sbplay2.xyz/";

                            if (providerModel != null) {
                                refererUrl = providerModel.getReferer();
                            }

                            if (jsonObject.has("stream_data")) {
                                JsonObject streamData = jsonObject.get("stream_data").getAsJsonObject();
                                if (streamData != null) {
                                    if (streamData.has("file")) {
                                        String linkResult = streamData.get("file").getAsString();
                                        if (!TextUtils.isEmpty(linkResult)) {
                                            extractStreams(linkResult, refererUrl, "Sbp main");
                                        }
                                    }
                                    if (streamData.has("backup")) {
                                        String linkResult = streamData.get("backup").getAsString();
                                        if (!TextUtils.isEmpty(linkResult)) {
                                            extractStreams(linkResult, refererUrl, "Sbp backup");
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) {

                }
            });
        }
    }
    private void addOpenvidLink(String url,String referer,String host){
        Link link = new Link();
        link.setQuality("720p");
        link.setUrl(url);
        link.setRealSize(1.5);
        link.setReferer(referer);
        link.setInfoTwo("[ speed: high, quality: high ]");
        link.setColorCode(Color.WHITE);
        link.setColorTwo(Color.WHITE);
        link.setHost(OPENVID_HOST + " - " + host);
        if (listener != null){
            listener.onResult(link);
        }
    }
    private void resolveVoe(String result){
        voeDisposable = HttpClient.getString(result)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(@NonNull String page) {
                            try{
                                if (!TextUtils.isEmpty(page)){
                                    Pattern pattern = Pattern.compile("sources\\s=.*\\n.*[hptts].*[\"]");
                                    Matcher matcher = pattern.matcher(page);
                                    if (matcher.find()){
                                        String results = matcher.group();
                                        if (!TextUtils.isEmpty(results)){
                                            if (results.contains("https")){
                                                int position = results.indexOf("https");
                                                results = results.substring(position,results.length());
                                            }
                                            results = results.replace("\"","");
                                            addOpenvidLink(results,"https://voe.sx/","Voe");
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
    }
    private void resolveDoodEmbed(String result,String referer) {
        // load the /d/ page instead of the /e/ embed page
        if (result.contains("/e/")) {
            result = result.replace("/e/", "/d/");
        }
        embedDisposable = HttpClient.getString(result)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new UrlConsumer(this, referer), ErrorHandler.INSTANCE);
    }
    private void extractStreams(String url, String referer, String host){
        if (disposables == null){
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Referer",referer);
        disposables.add(HttpClient.getStringWithHeaders(url,headers)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String page) {
                                if (!TextUtils.isEmpty(page)){
                                    try{
                                        Pattern pattern = Pattern.compile("(https|http)\\:\\/\\/.+(index).+[(.m3u8)].*");
                                        Matcher matcher = pattern.matcher(page);
                                        while (matcher.find()){
                                            String linkResult = matcher.group();
                                            if (!TextUtils.isEmpty(linkResult)) {
                                                if (linkResult.startsWith("http")) {
                                                    if (!TextUtils.isEmpty(linkResult)) {
                                                        addOpenvidLink(linkResult, referer, host);
                                                    }
                                                }
                                            }
                                        }
                                    }catch (Exception e){
                                        // fall back to the unresolved url
                                        addOpenvidLink(url,referer,host);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                addOpenvidLink(url,referer,host);
            }
        })

        );

    }
    private void extractDoodLink(String url,String referer){
        doodDisposable = HttpClient.getString(url)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String page) {
                                if (!TextUtils.isEmpty(page)) {
                                    try{
                                        Pattern pattern = Pattern.compile("(?:window.open).*(dood.video).*(token).*(expiry=.*[0-9])");
                                        Matcher matcher = pattern.matcher(page);
                                        while (matcher.find()){
                                            String videoUrl = matcher.group();
                                            if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("window.open('")) {
                                                videoUrl = videoUrl.replace("window.open('", "");
                                                if (videoUrl.startsWith("http")) {
                                                    Link link = new Link();
                                                    link.setQuality("720p");
                                                    link.setUrl(videoUrl);
                                                    link.setReferer(referer.concat("/"));
                                                    link.setHost(OPENVID_HOST + " - " + "Dood");
                                                    link.setInfoTwo("[ speed: high, quality: normal ]");
                                                    link.setColorCode(Color.WHITE);
                                                    link.setColorTwo(Color.WHITE);
                                                    if (listener != null){
                                                        listener.onResult(link);
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {

                            }
                        });

    }
    public void cancel(){
        if(serversDisposable != null) {
            serversDisposable.dispose();
        }
        if(sbplayDisposable != null) {
            sbplayDisposable.dispose();
        }
        if(disposables != null) {
            disposables.clear();
        }
        if (embedDisposable != null){
            embedDisposable.dispose();
        }
        if (doodDisposable != null){
            doodDisposable.dispose();
        }
        if (voeDisposable != null){
            voeDisposable.dispose();
        }
    }
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    public void parseDoodPage(String baseUrl, String pageSource) throws Exception {
        Element doc = Jsoup.parse(pageSource);
        if (doc != null) {
            Element button = doc.selectFirst(".btn.btn-primary.d-flex");
            if (button != null) {
                String link = button.attr("href");
                if (!TextUtils.isEmpty(link)) {
                    if (!link.startsWith("http")) {
                        link = baseUrl.concat(link);
                    }
                    extractDoodLink(link,baseUrl);
                }
            }
        }
    }
    public void fetchServers(){
        String url = "https://openvids.io/api/servers.json?imdb=" + movieInfo.getImdbId();
        Date now = new Date();
        String dateNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.ZZZZ").format(now);
        HashMap<String,String> headers = new HashMap<>();
        if (movieInfo.getMediaType() == 0) {
            String referer = "https://openvids.io/movie/" + movieInfo.getImdbId();
            headers.put("Host", "openvids.io");
            headers.put("Accept", "*/*");
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36");
            headers.put("updatedAt", dateNow);
            headers.put("Accept-Language", "en-US,en;q=0.5");
            headers.put("Referer", referer);
            headers.put("title", movieInfo.getTitle());
            headers.put("year", movieInfo.getYear());
            headers.put("DNT", "1");
            headers.put("Alt-Used", "openvids.io");
            headers.put("Connection", "keep-alive");
            headers.put("Sec-Fetch-Dest", "empty");
            headers.put("Sec-Fetch-Mode", "cors");
            headers.put("Sec-Fetch-Site", "same-origin");
        }else {
            String referer = "https://openvids.io/episode/" + movieInfo.getImdbId() + "-" + String.valueOf(movieInfo.getSeason()) + "-" + String.valueOf(movieInfo.getEpisode());
            headers.put("Host", "openvids.io");
            headers.put("Accept", "*/*");
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36");
            headers.put("updatedAt", dateNow);
            headers.put("Accept-Language", "en-US,en;q=0.5");
            headers.put("Referer", referer);
            headers.put("title", movieInfo.getTitle() + " - season " + movieInfo.getSeason());
            headers.put("year", movieInfo.getYear());
            headers.put("e", String.valueOf(movieInfo.getEpisode()));
            headers.put("s", String.valueOf(movieInfo.getSeason()));
            headers.put("DNT", "1");
            headers.put("Alt-Used", "openvids.io");
            headers.put("Connection", "keep-alive");
            headers.put("Sec-Fetch-Dest", "empty");
            headers.put("Sec-Fetch-Mode", "cors");
            headers.put("Sec-Fetch-Site", "same-origin");
        }

        serversDisposable = HttpClient.getStringWithHeaders(url,headers)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String response) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject != null) {
                        if (jsonObject.get("ok").getAsBoolean()) {
                            JsonObject streams = jsonObject.get("servers").getAsJsonObject();
                            if (streams.has("mixdrop")) {
                                String sv = streams.get("mixdrop").getAsJsonObject().get("code").getAsString();
                                if (!TextUtils.isEmpty(sv)) {
                                    // built but not resolved
                                    String link = "https://mixdrop.co/e/" + sv;
                                }
                            }
                            if (streams.has("voe")) {
                                String sv = streams.get("voe").getAsJsonObject().get("code").getAsString();
                                if (!TextUtils.isEmpty(sv)) {
                                    String link = "https://voe.sx/e/" + sv;
                                    resolveVoe(link);
                                }
                            }
                            if (streams.has("doodstream")) {
                                String sv = streams.get("doodstream").getAsJsonObject().get("code").getAsString();
                                if (!TextUtils.isEmpty(sv)) {
                                    String link = "https://dood.pm/e/" + sv;
                                    resolveDoodEmbed(link, "https://dood.pm");
                                }
                            }
                            if (streams.has("streamsb")) {
                                String sv = streams.get("streamsb").getAsJsonObject().get("code").getAsString();
                                if (!TextUtils.isEmpty(sv)) {
                                    String link = "https://streamsb.net/e/" + sv;
                                    link = LinkCodecKt.getUrlRequestStreamSB(link);
                                    resolveSbplay(link);
                                }
                            }
                            if (streams.has("vidcloud")) {
                                String sv = streams.get("vidcloud").getAsJsonObject().get("code").getAsString();
                                if (!TextUtils.isEmpty(sv)) {
                                    // built but not resolved
                                    String link = "https://membed.net/streaming.php?id=" + sv;
                                }
                            }
                        }
                    }
                }catch (Exception ignored){}

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {

            }
        });
    }
}
