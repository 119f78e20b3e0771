package com.mellelix.co.scraper;

import android.graphics.Color;
import android.text.TextUtils;

import com.mellelix.co.model.Link;
import com.mellelix.co.network.HttpClient;
import com.mellelix.co.search.SearchQuery;

import f.c.c.n.m_2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import l.k0;

import o.t;

import org.jsoup.Jsoup;

public class VideoScraper {
    private SearchQuery query;
    private String baseUrl = "https://vidhotel.com";
    private String hostTag = "Vht";
    private LinkCallback listener;

    private i.a.u0.c_2 searchDisposable;
    private i.a.u0.b pageDisposable, mixdropDisposable, jsoupDisposable, streamzDisposable, deletedDisposable, redirectDisposable;

    public VideoScraper(SearchQuery q) {
        query = q;
    }

    private void resolveSources(Link link) {
        if (mixdropDisposable == null) {
            mixdropDisposable = new i.a.u0.b();
        }

        mixdropDisposable.b(HttpClient.getEmbedPage(link.getUrl())
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<String>() {
                    @Override
                    public void a(@i.a.t0.f_2 String html) {
                        try {
                            Pattern sourceRegex = Pattern.compile("(sources\\:\\s\\[\\\"http(s?).*[]$])");
                            Matcher sourceMatcher = sourceRegex.matcher(html);
                            while (sourceMatcher.find()) {
                                String result = sourceMatcher.group();
                                if (!TextUtils.isEmpty(result) && result.startsWith("sources") && result.endsWith("]")) {
                                    result = result.replaceFirst("sources:", "").replaceAll(" ", "");
                                    f.c.d.f_2 gson = new f.c.d.f_2();
                                    ArrayList<String> sourcesFound = (ArrayList<String>) gson.a(result, new m_2<List<String>>() {}.f());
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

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
            streamzDisposable = new i.a.u0.b();
        }
        streamzDisposable.b(HttpClient.getPage(link.getUrl())
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<String>() {
                    @Override
                    public void a(@i.a.t0.f_2 String html) {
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

                    }
                }));
    }

    private void resolveRedirect(Link link) {
        if (redirectDisposable == null) {
            redirectDisposable = new i.a.u0.b();
        }
        redirectDisposable.b(HttpClient.getRedirectResponse(link.getUrl())
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<t<k0>>() {
                    @Override
                    public void a(@i.a.t0.f_2 t<k0> result) {
                        if (result != null) {
                            if (result.b() == 301 || result.b() == 302) {
                                String redirect = result.d().get("Location");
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

                    }
                }));
    }

    private void resolveVideoLink(Link link) {
        if (jsoupDisposable == null) {
            jsoupDisposable = new i.a.u0.b();
        }
        jsoupDisposable.b(HttpClient.getPage(link.getUrl())
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<String>() {
                    @Override
                    public void a(@i.a.t0.f_2 String html) {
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

                    }
                }));
    }

    private void verifyNotDeleted(Link link) {
        if (deletedDisposable == null) {
            deletedDisposable = new i.a.u0.b();
        }
        if (link.getUrl().startsWith("http")) {
            deletedDisposable.b(HttpClient.getEmbedPage(link.getUrl())
                    .c(i.a.e1.b.b())
                    .a(i.a.s0.d.a.a())
                    .b(new i.a.x0.g_2<String>() {
                        @Override
                        public void a(@i.a.t0.f_2 String html) {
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
                    }, new i.a.x0.g_2<Throwable>() {
                        @Override
                        public void a(@i.a.t0.f_2 Throwable throwable) {

                        }
                    }));
        }
    }

    public void cancel() {
        if (pageDisposable != null) {
            pageDisposable.a();
        }
        if (mixdropDisposable != null) {
            mixdropDisposable.a();
        }
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (deletedDisposable != null) {
            deletedDisposable.a();
        }
        if (jsoupDisposable != null) {
            jsoupDisposable.a();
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
            pageDisposable = new i.a.u0.b();
        }
        pageDisposable.b(HttpClient.getPage(url)
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<String>() {
                    @Override
                    public void a(@i.a.t0.f_2 String html) {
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

                    }
                }));
    }

    public void search() {
        String search = query.getTitle().replaceAll(" ", "+");
        final String url = baseUrl.concat("/search?q=").concat(search).concat("+").concat(query.getYear());

        final String title = query.getTitle().concat(" ").concat(query.getYear());
        searchDisposable = HttpClient.getPage(url)
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(new i.a.x0.g_2<String>() {
                    @Override
                    public void a(@i.a.t0.f_2 String html) {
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
                                            org.jsoup.nodes.Element something = element.selectFirst(".via");
                                            org.jsoup.nodes.Element meta = element.selectFirst(".meta-data");

                                            String currentTitle = "", host = "";
                                            if (meta != null) {
                                                currentTitle = meta.text();
                                            }
                                            if (something != null) {
                                                org.jsoup.nodes.Element info = something.selectFirst("span");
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
                }, new i.a.x0.g_2<Throwable>() {
                    @Override
                    public void a(@i.a.t0.f_2 Throwable throwable) {

                    }
                });

    }
}
