package com.mellelix.co.scraper;

import android.graphics.Color;
import android.text.TextUtils;

import com.mellelix.co.model.Link;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.search.SearchQuery;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Response;

import org.jsoup.Jsoup;

public class VideoScraper {
    private SearchQuery query;
    private String baseUrl = "https://vidhotel.com";
    private String hostTag = "Vht";
    private LinkCallback listener;

    private io.reactivex.disposables.Disposable searchDisposable;
    private io.reactivex.disposables.CompositeDisposable pageDisposable, mixdropDisposable, jsoupDisposable, streamzDisposable, deletedDisposable, redirectDisposable;

    public VideoScraper(SearchQuery q) {
        query = q;
    }

    private void resolveSources(Link link) {
        if (mixdropDisposable == null) {
            mixdropDisposable = new io.reactivex.disposables.CompositeDisposable();
        }

        mixdropDisposable.add(HttpClient.getEmbedPage(link.getUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String html) {
                        try {
                            Pattern sourceRegex = Pattern.compile("(sources\\:\\s\\[\\\"http(s?).*[]$])");
                            Matcher sourceMatcher = sourceRegex.matcher(html);
                            while (sourceMatcher.find()) {
                                String result = sourceMatcher.group();
                                if (!TextUtils.isEmpty(result) && result.startsWith("sources") && result.endsWith("]")) {
                                    result = result.replaceFirst("sources:", "").replaceAll(" ", "");
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    ArrayList<String> sourcesFound = gson.fromJson(result, new TypeToken<List<String>>() {}.getType());
                                    // the second entry of the sources array is taken as the stream url
                                    if (sourcesFound != null && sourcesFound.size() > 1) {
                                        String url = sourcesFound.get(1);
                                        link.setUrl(url);

                                        if (listener != null) {
                                            listener.onLinkResolved(link);
                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                }));
    }

    private Link buildLink(String url, String host) {
        Link link = new Link();
        link.setQuality("HQ");
        link.setUrl(url);
        link.setHost(hostTag + " - " + host);
        link.setInfoTwo("[ speed: high, quality: normal ]");
        link.setColorCode(Color.WHITE);
        link.setColorTwo(Color.WHITE);
        return link;
    }

    private void resolveStreamz(Link link) {
        if (streamzDisposable == null) {
            streamzDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        streamzDisposable.add(HttpClient.getPage(link.getUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String html) {
                        // the player script carries the stream key between these markers
                        if (!TextUtils.isEmpty(html) && html.contains("video3|src|") && html.contains("|type|video_3|")) {
                            String key = html.substring(html.indexOf("video3|src|"), html.indexOf("|type|video_3|"));
                            if (!TextUtils.isEmpty(key)) {
                                String url = "https://get.streamz.tw/getlink-".concat(key.replace("video3|src|", "")).concat(".dll");
                                link.setUrl(url);
                                resolveRedirect(link);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                }));
    }

    private void resolveRedirect(Link link) {
        if (redirectDisposable == null) {
            redirectDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        redirectDisposable.add(HttpClient.getRedirectResponse(link.getUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Response<ResponseBody> result) {
                        if (result != null) {
                            if (result.code() == 301 || result.code() == 302) {
                                String redirect = result.headers().get("Location");
                                if (!TextUtils.isEmpty(redirect) && redirect.startsWith("http")) {
                                    if (redirect.contains("fscdn") && !redirect.endsWith("issue.mp4")) {
                                        link.setUrl(redirect);
                                        if (listener != null) {
                                            listener.onLinkResolved(link);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                }));
    }

    private void resolveVideoLink(Link link) {
        if (jsoupDisposable == null) {
            jsoupDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        jsoupDisposable.add(HttpClient.getPage(link.getUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String html) {
                        try {
                            org.jsoup.nodes.Element document = Jsoup.parse(html);
                            if (document != null) {
                                String video = document.getElementById("videolink").text();
                                if (!TextUtils.isEmpty(video)) {
                                    if (video.startsWith("//")) {
                                        video = "https:".concat(video);
                                    }
                                    if (!video.endsWith("stream=1")) {
                                        video = video.concat("&stream=1");
                                    }
                                    link.setUrl(video);
                                    resolveRedirect(link);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                }));
    }

    private void verifyNotDeleted(Link link) {
        if (deletedDisposable == null) {
            deletedDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        if (link.getUrl().startsWith("http")) {
            deletedDisposable.add(HttpClient.getEmbedPage(link.getUrl())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull String html) {
                            String document = Jsoup.parse(html).getElementsByTag("html").get(0).outerHtml();

                            if (!document.contains("Error. The video was deleted") &&
                                    !document.contains("File was deleted") &&
                                    !document.contains("Not Found") &&
                                    !document.contains("file was deleted") &&
                                    !document.contains("Oops!") &&
                                    !document.contains("404 Video not found") &&
                                    !document.contains("Oopps. The page") &&
                                    !document.contains("Forbidden") &&
                                    !document.contains("Video Was Deleted") &&
                                    !document.contains("has been deleted") &&
                                    !document.contains("WE ARE SORRY") &&
                                    !document.contains("has been removed") &&
                                    !document.contains("Has Been Removed")) {
                                if (listener != null) {
                                    listener.onLinkResolved(link);
                                }
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                        }
                    }));
        }
    }

    public void cancel() {
        if (pageDisposable != null) {
            pageDisposable.clear();
        }
        if (mixdropDisposable != null) {
            mixdropDisposable.clear();
        }
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (deletedDisposable != null) {
            deletedDisposable.clear();
        }
        if (jsoupDisposable != null) {
            jsoupDisposable.clear();
        }
        if (streamzDisposable != null) {
            streamzDisposable.clear();
        }
        if (redirectDisposable != null) {
            redirectDisposable.dispose();
        }
    }

    public void setListener(LinkCallback l) {
        listener = l;
    }

    public void resolvePage(String url, String host) {
        if (pageDisposable == null) {
            pageDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        pageDisposable.add(HttpClient.getPage(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String html) {
                        org.jsoup.nodes.Element document = Jsoup.parse(html);
                        if (document != null) {
                            String src = document.selectFirst(".lazy").attr("data-src");
                            if (!TextUtils.isEmpty(src)) {
                                if (src.startsWith("http://mixdrop.co/e") || src.startsWith("https://upstream")) {
                                    Link link = buildLink(src, host);

                                    verifyNotDeleted(link);
                                } else if (src.startsWith("https://videobin")) {
                                    Link link = buildLink(src, host);
                                    resolveSources(link);
                                } else if (src.startsWith("https://streamzz")) {
                                    Link link = buildLink(src, host);
                                    link.setReferer("https://streamzz.to/");
                                    resolveStreamz(link);
                                }
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                }));
    }

    public void search() {
        String search = query.getTitle().replaceAll(" ", "+");
        final String url = baseUrl.concat("/search?q=").concat(search).concat("+").concat(query.getYear());

        final String title = query.getTitle().concat(" ").concat(query.getYear());
        searchDisposable = HttpClient.getPage(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull String html) {
                        org.jsoup.nodes.Element document = Jsoup.parse(html);
                        if (document != null) {
                            ArrayList<org.jsoup.nodes.Element> elements = document
                                    .select(".list");
                            if (elements != null && elements.size() > 0) {
                                for (org.jsoup.nodes.Element element : elements) {
                                    org.jsoup.nodes.Element linkElement = element.selectFirst("a");

                                    if (linkElement != null) {
                                        String href = linkElement.attr("href");
                                        if (!TextUtils.isEmpty(href)) {
                                            org.jsoup.nodes.Element via = element.selectFirst(".via");
                                            org.jsoup.nodes.Element meta = element.selectFirst(".meta-data");

                                            String currentTitle = "", host = "";
                                            if (meta != null) {
                                                currentTitle = meta.text();
                                            }
                                            if (via != null) {
                                                org.jsoup.nodes.Element info = via.selectFirst("span");
                                                if (info != null) {
                                                    host = info.text();
                                                }
                                            }
                                            if (currentTitle.startsWith(title)) {
                                                host = host.toLowerCase();
                                                if (host.contains("upstream") || host.contains("streamzz") || host.contains("streamtape") || host.contains("mixdrop") || host.contains("videobin")) {
                                                    resolvePage(href, host);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                });

    }
}
