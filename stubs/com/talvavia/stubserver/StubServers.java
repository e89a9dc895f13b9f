// Stand-in for the game's servers as a whole: starts the HTTP API, match and relay stand-ins on
// this machine, wires them together (get_ms_address names the match server, matches open relay
// rooms, rq_httpProxy is answered by the API) and tells the app where they are through the
// setting UrlContracts reads (system property "snake.api.url", plus "snake.match.host" and
// "snake.match.port"), and where picture and log uploads go ("snake.upload.url").
// The API stand-in also answers WeChat's OAuth token request ("snake.wx.token.url").
//
// From a test:   StubServers s = StubServers.start(0, 0, 0); ... s.stop();
// From a shell:  java -cp ... com.talvavia.stubserver.StubServers [apiPort [matchPort [relayPort]]]
package com.talvavia.stubserver;

import java.io.IOException;

public class StubServers {
    public static final String PROP_API_URL = "snake.api.url";
    public static final String PROP_MATCH_HOST = "snake.match.host";
    public static final String PROP_MATCH_PORT = "snake.match.port";
    public static final String PROP_UPLOAD_URL = "snake.upload.url";
    public static final String PROP_WX_TOKEN_URL = "snake.wx.token.url";
    public static final String PROP_PHONE_AES = "snake.phone.aes";
    public static final String PROP_UPDATE_URL = "snake.update.url";
    public static final String PROP_REPLAY_URL = "snake.replay.url";

    public final StubAccounts accounts = new StubAccounts();
    public final RelayStubServer relay;
    public final MatchStubServer match;
    public final ApiStubServer api;
    public final ReplayStubServer replay;

    private StubServers(String host) {
        relay = new RelayStubServer(host);
        match = new MatchStubServer(host, relay, accounts);
        api = new ApiStubServer(host, accounts);
        replay = new ReplayStubServer(host);
    }

    /**
     * Starts all three on 127.0.0.1 (a port of 0 picks a free one) and sets the system properties
     * that point the app at them.
     */
    public static StubServers start(int apiPort, int matchPort, int relayPort) throws IOException {
        StubServers s = new StubServers("127.0.0.1");
        s.relay.start(relayPort);
        int mp = s.match.start(matchPort);
        s.api.start(apiPort);
        s.api.setMatchServer(s.match.getHost(), mp);
        s.match.setHttpProxy(s.api::answer);
        s.api.setCommandPusher(s.match::pushCommand);
        s.api.setResultSource(s.relay::teamResult);
        s.api.setCoinResultSource(s.relay::coinResult);
        s.api.setRecordSource(s.relay::record);
        s.api.setClanMatches(s.match::clanMatches);
        s.api.setRecentPlayers(s.match::recentPlayers);
        s.relay.setResultReady((uid, command) -> {
            s.match.pushCommand(uid, command, "");
            s.match.matchEnded(uid);
        });
        System.setProperty(PROP_API_URL, s.api.getBaseUrl());
        System.setProperty(PROP_MATCH_HOST, s.match.getHost());
        System.setProperty(PROP_MATCH_PORT, String.valueOf(mp));
        System.setProperty(PROP_UPLOAD_URL, s.api.getBaseUrl() + "qiniu_upload"); // picture and log uploads (QiniuUploadService)
        System.setProperty(PROP_WX_TOKEN_URL, s.api.getBaseUrl() + ApiStubServer.WX_TOKEN_PATH); // WeChat's code-for-token step (LoginApi.getWXTokenByCode)
        System.setProperty(PROP_PHONE_AES, ApiStubServer.PHONE_AES); // the key and IV of phone numbers (LoginApi)
        System.setProperty(PROP_UPDATE_URL, s.api.getBaseUrl() + "api/upgrade/snake"); // the update check (AppUpdateInfoServiceImpl)
        s.replay.start(0); // the replay SDK's service (GrsManager), over TLS that its key store makes trusted
        System.setProperty(PROP_REPLAY_URL, s.replay.getBaseUrl());
        System.setProperty("javax.net.ssl.trustStore", ReplayStubServer.getKeyStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", ReplayStubServer.STORE_PASSWORD);
        return s;
    }

    public void stop() {
        api.stop();
        match.stop();
        relay.stop();
        replay.stop();
    }

    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int matchPort = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        int relayPort = args.length > 2 ? Integer.parseInt(args[2]) : 18091;
        StubServers s = start(apiPort, matchPort, relayPort);
        System.out.println("api   " + s.api.getBaseUrl());
        System.out.println("match " + s.match.getHost() + ":" + s.match.getPort());
        System.out.println("relay " + s.relay.getHost() + ":" + s.relay.getPort() + " (tcp+udp)");
        System.out.println("replay " + s.replay.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
