/*
 * Measures round-trip latency to a list of data centers fetched from the API and posts the results
 * back through the same DataCenterService. start() wires two Rx chains. The first runs whenever
 * network links are known and the app is in the foreground: it fetches the list, times each data
 * center with ICMP echo (falling back to HTTPS requests), and pushes the list into a shared
 * subject. The second posts the latest list once the config and network monitor are ready, and
 * retries on failure. Each successful post emits a marker on resultSubject, which
 * getMeasurements() exposes.
 */
package app.metrics;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.DataCenterService;
import app.result.Result;
import app.presenter.ActivityGateway;
import app.presenter.MeasurementSource;
import app.presenter.NetworkSource;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.util.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.CacheControl;
import okhttp3.Response;
import okhttp3.Call;

import rx.Emitter;
import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.util.async.Async;

public abstract class BaseLatencyRouter extends DelegatingLifecycle implements MeasurementSource {
    /**
     * Total time budget for one ICMP series; once it is reached the series throws, and that data
     * center falls back to HTTP.
     */
    public static final long MEASUREMENT_DEADLINE_MS = 20000;
    public static final short ICMP_IDENTIFIER = 192;
    /**
     * start() uses this with TimeUnit.SECONDS, so link changes after the first are debounced by 3
     * seconds; the ICMP series passes its own interval of 0 instead.
     */
    public static final long PING_INTERVAL_MS = 3;
    public static final String TAG = "BaseLatencyRoutingServ";
    public static final int LONG_HTTP_PING_COUNT = 7;
    public static final int HTTP_WARMUP_COUNT = 2;
    public static final int SHORT_HTTP_PING_COUNT = 3;
    public static final String HEADER_KEEP_ALIVE = "keep-alive";
    public static final int LONG_ICMP_PING_COUNT = 5;
    /**
     * Poll timeout per ICMP ping; a ping with no reply within it is recorded as -1.
     */
    public static final int PING_TIMEOUT_MS = 2000;
    public static final long RETRY_DELAY_SECONDS = 10;
    /**
     * Leading ICMP results that are discarded, so short mode keeps 1 of 2 pings and long mode
     * keeps 4 of 5.
     */
    public static final int WARMUP_PING_COUNT = 1;
    public static final int SHORT_ICMP_PING_COUNT = 2;
    public static final String HEADER_CONNECTION = "connection";

    public final OkHttpClient httpClient;
    public final DataCenterService api;
    public final NetworkSource configSource;
    public final ActivityGateway networkMonitor;
    public final SchedulerProvider scheduler;
    /**
     * Receives RxUtils.NO_VALUE after each successful post; as a BehaviorSubject it replays the
     * last marker to late subscribers.
     */
    public final BehaviorSubject<Object> resultSubject = BehaviorSubject.create();

    public abstract Observable<Result<String>> getDataCenterSource();

    public abstract Observable<Boolean> isAppForeground();

    public BaseLatencyRouter(ViewStateProvider viewStateProvider, AuthController accessTokenFilter,
                             NetworkSource configSource, ActivityGateway networkMonitor,
                             SchedulerProvider scheduler) {
        this.configSource = configSource;
        this.networkMonitor = networkMonitor;
        this.scheduler = scheduler;
        // The HTTP pings and the data-center API calls both use this filtered client.
        this.httpClient = accessTokenFilter.applyFilter(viewStateProvider.getViewState());
        api = viewStateProvider.createSubRouter(httpClient).create(DataCenterService.class);
    }

    @Override
    public Observable<?> getMeasurements() {
        return resultSubject;
    }

    @Override
    public void start() {
        // Build a Signal that emits when configuration is ready
        Observable<Pair<android.net.Network, android.net.LinkProperties>> configReadySignal = Observable.concat(
                configSource.observeNetworkLinks().take(1),
                configSource.observeNetworkLinks()
                        .skip(1)
                        .debounce(PING_INTERVAL_MS, TimeUnit.SECONDS));

        // Holds the latest measured list so the sending chain can re-post it whenever any of its
        // other inputs changes, without measuring again.
        BehaviorSubject<List<DataCenter>> measuredLatency = BehaviorSubject.create();

        // Execute ping measurements based on configuration and app foreground state
        delegate.attachObservable(
                Observable.combineLatest(configReadySignal, isAppForeground(),
                        (host, ready) -> host != null && ready)
                        .switchMap(ready -> {
                            // switchMap unsubscribes any running measurement when the links or the
                            // foreground state change. The short batch gives a quick first list,
                            // and the long batch then replaces it in the subject with more
                            // samples.
                            if (!ready) return Observable.<List<DataCenter>>empty();
                            return measureBatch(true)
                                    .concatWith(measureBatch(false))
                                    .onErrorReturn(e -> {
                                        Log.e(TAG, "Error occurred while measuring ping", e);
                                        // An error ends this round with a null, which the filter
                                        // below drops, so the subject keeps its previous list.
                                        return null;
                                    });
                        })
                        .filter(measuredLink -> measuredLink != null),
                measuredLatency::onNext
        );

        // Build a Signal that emits whether a configuration is present
        Observable<Boolean> configReadyFlag = configReadySignal.map(host -> host != null);

        // Posting waits until the data-center source, measuredLatency, the config flag and
        // networkMonitor have each emitted once; the data-center value only gates the chain and is
        // otherwise ignored.
        delegate.attachObservable(
                Observable.combineLatest(getDataCenterSource(),
                        measuredLatency,
                        configReadyFlag,
                        networkMonitor.observeReady(),
                        (dataCenters, measurements, configReady, readyToCallAPI)
                                -> !configReady || !readyToCallAPI ? null : measurements)
                        .switchMap(latencies -> {
                            // A null here means config or network is not ready; switchMap has
                            // already cancelled any pending post or retry from the previous
                            // combination, so nothing is sent.
                            if (latencies == null) return Observable.empty();
                            return sendMeasurements(latencies)
                                    .map(r -> latencies)
                                    .retryWhen(errors -> errors.flatMap(t -> {
                                        Log.e(TAG, "Measurement send error", t);
                                        // Each error resubscribes to the post after 10 seconds on
                                        // the IO scheduler with no retry limit; only a newer
                                        // combination stops the loop.
                                        return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, scheduler.getIoScheduler());
                                    }));
                        }),
                latencies -> {
                    String dataCenterMessages =  "Measurements sent: " + latencies;
                    // The posted list is not forwarded; subscribers only learn that a post
                    // succeeded.
                    resultSubject.onNext(RxUtils.NO_VALUE);
                });
    }

    private Observable<List<DataCenter>> measureBatch(boolean isShortMode) {
        // Each call makes its own api.getLatency() request, so the short and long batches in
        // start() fetch the list separately.
        return fetchDataCenters()
                .compose(toMeasuredList(isShortMode))
                .doOnSubscribe(() -> {});
    }

    private Observable<DataCenterResponse> fetchDataCenters() {
        return api.getLatency()
                .subscribeOn(scheduler.getIoScheduler());
    }

    private Observable.Transformer<DataCenterResponse, List<DataCenter>> toMeasuredList(boolean isShortMode) {
        // toList() waits for every data center to finish, so one list is emitted per response.
        return dataCenterVO -> dataCenterVO
                .flatMap(result -> measureDataCenters(result, isShortMode))
                .toList();
    }

    private Observable<DataCenter> measureDataCenters(DataCenterResponse response, boolean isShortMode) {
        List<DataCenter> dataCenters = response.getDataCenters();
        // A response without a list yields an empty stream, which toList() turns into an empty
        // list that is still posted.
        if (dataCenters == null) return Observable.empty();

        // Measure with ICMP first and fallback to HTTP
        return Observable.from(dataCenters)
                .concatMap(dataCenter -> measureIcmpLatency(dataCenter.getPingHost(), isShortMode)
                        .onErrorResumeNext(throwable -> measureHttpLatency(
                                dataCenter.getPingAddress(),
                                isShortMode))
                        .filter(longs -> longs != null)
                        .switchMap(longs -> {
                            // concatMap measures data centers one after another. A null pingHost
                            // gives a null sample set that is filtered out without trying HTTP, so
                            // that data center is dropped; a negative average drops it too. The
                            // latency is written into the response's own DataCenter object, which
                            // is the object later posted.
                            if (longs.average() >= 0) {
                                dataCenter.setLatency(longs.average());
                                return Observable.just(dataCenter);
                            } else {
                                return Observable.empty();
                            }
                        })
                );
    }

    private Observable<Object> sendMeasurements(List<DataCenter> dataCenterVOs) {
        return api.postLatency(dataCenterVOs)
                .subscribeOn(scheduler.getIoScheduler());
    }

    /**
     * Measure latency with ICMP.
     *
     * @param host            Host/IP
     * @param shortMode       Short or long mode (long = more pings)
     * @return The latency samples of the pings after the warm-up ping.
     */
    @SuppressWarnings("SameParameterValue")
    private Observable<LongSamples> measureIcmpLatency(String host, boolean shortMode) {
        if (host == null) return Observable.just(null);
        // The series blocks the subscribing thread, including the sleeps between pings.
        return Observable.create(emitter -> {
            try {
                InetAddress address = InetAddress.getByName(host);
                int count = shortMode ? SHORT_ICMP_PING_COUNT : LONG_ICMP_PING_COUNT;
                // Any exception here, including the deadline, becomes onError, which
                // measureDataCenters turns into the HTTP fallback.
                LongSamples latencyMeasurements = measureIcmpSeries(
                        address,
                        count,
                        0L,
                        PING_TIMEOUT_MS,
                        MEASUREMENT_DEADLINE_MS);
                emitter.onNext(latencyMeasurements);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Sends count pings with sequence numbers 0 to count-1, keeping failed or timed-out pings as
     * -1 samples. Because the deadline check throws, samples already taken are lost once
     * maxMeasurementTimeMs elapses.
     */
    private LongSamples measureIcmpSeries(InetAddress address,
                                          int count,
                                          long pingInterval,
                                          int timeout,
                                          long maxMeasurementTimeMs)
            throws Exception {
        int warmupPings = WARMUP_PING_COUNT;
        LongSamples measurements = new LongSamples();
        long startTime = SystemClock.elapsedRealtime();
        for (short seq = 0; seq < count; seq++) {
            long latencyMs = -1L;
            try {
                latencyMs = sendIcmpPing(address, timeout, ICMP_IDENTIFIER, seq);
            } catch (Exception e) {
                // A failed ping is recorded as -1
            }
            if (warmupPings <= 0) measurements.add(latencyMs);
            warmupPings--;
            if (SystemClock.elapsedRealtime() - startTime >= maxMeasurementTimeMs)
                throw new Exception("Deadline met");
            Thread.sleep(pingInterval);
        }
        return measurements;
    }

    /**
     * Returns the time from a successful sendto until poll reports data, or -1 if nothing arrives
     * within timeoutMillis. Send, poll and receive errors are logged and rethrown, and the socket
     * is closed in every case.
     */
    private Long sendIcmpPing(InetAddress ip, int timeoutMillis, short id, short seq)
            throws Exception {
        boolean ipv6;

        if (ip instanceof Inet4Address) {
            ipv6 = false;
        } else if (ip instanceof Inet6Address) {
            ipv6 = true;
        } else {
            throw new Exception("ip must be instance of Inet4Address or Inet6Address");
        }

        int protocol = ipv6 ? OsConstants.IPPROTO_ICMPV6 : OsConstants.IPPROTO_ICMP;
        int family = ipv6 ? OsConstants.AF_INET6 : OsConstants.AF_INET;

        FileDescriptor socket = null;
        try {
            // Uses a datagram socket with the ICMP protocol rather than SOCK_RAW.
            socket = Os.socket(family, OsConstants.SOCK_DGRAM, protocol);
            if (!socket.valid()) {
                throw new IOException("Socket creation failed: Invalid socket");
            }

            StructPollfd pollFd = new StructPollfd();
            pollFd.fd = socket;
            pollFd.events = (short) OsConstants.POLLIN;

            byte[] request = buildIcmpPacket(ipv6, id, seq);

            // Send packet
            int sendCode = Os.sendto(socket, request, 0, request.length, 0, ip, 0);
            // The clock starts after sendto returns, so time spent sending is not counted.
            long startTime = SystemClock.elapsedRealtime();
            if (sendCode < 0) {
                throw new IOException("Send failed " + sendCode);
            }

            // Poll for the reply
            int pollCode = Os.poll(new StructPollfd[]{pollFd}, timeoutMillis);
            long endTime = SystemClock.elapsedRealtime();
            // Latency is computed even on timeout but only returned when POLLIN is set.
            long latency = endTime - startTime;
            if (pollCode < 0) {
                throw new IOException("Poll failed");
            }
            if ((pollFd.revents & OsConstants.POLLIN) != 0) {
                // Read the reply from the socket without blocking (flag 64).
                pollFd.events = 0;
                // The 8-byte request buffer is reused as the receive buffer; only the return code
                // is checked, not the reply contents.
                int recvLen = Os.recvfrom(socket, request, 0, request.length, 64, null);
                if (recvLen < 0) {
                    throw new IOException("Receive failed " + recvLen);
                }
                return latency;
            } else {
                return -1L;
            }
        } catch (Exception e) {
            Log.e(TAG, "Ping failed", e);
            throw e;
        } finally {
            if (socket != null) {
                try {
                    Os.close(socket);
                } catch (Exception e) {
                    Log.e(TAG, "Closing socket failed", e);
                }
            }
        }
    }

    /**
     * Measure latency with HTTP, less accurate estimate.
     * So measure 3 (or 7) times; the first two successful requests are warm-up.
     *
     * @param host      Host/IP
     * @param shortMode Short or long mode (long = more pings)
     * @return The latency samples of the requests after the warm-up.
     */
    @SuppressWarnings("SameParameterValue")
    private Observable<LongSamples> measureHttpLatency(String host, boolean shortMode) {
        if (host == null) return Observable.just(null);
        return Async.start(() -> {
            int totalPings = shortMode ? SHORT_HTTP_PING_COUNT : LONG_HTTP_PING_COUNT;
            LongSamples latencyMeasurements = new LongSamples();
            // totalPings drops on every pass, including the continue after an IOException, so
            // short mode makes exactly 3 requests and long mode 7. warmupPings drops only on
            // successful responses, so failures reduce the samples, e.g. one failure in short mode
            // leaves none.
            for (int warmupPings = HTTP_WARMUP_COUNT; totalPings > 0; totalPings--) {
                Request request = new Request.Builder()
                        .get()
                        .addHeader(HEADER_CONNECTION, HEADER_KEEP_ALIVE)
                        .url("https://" + host)
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                Call call = httpClient.newCall(request);
                long startTime = System.nanoTime();
                Response ignored1;
                try {
                    ignored1 = FirebasePerfOkHttpClient.execute(call);
                } catch (IOException e) {
                    Log.e(TAG, "Ping HTTP request error", e);
                    continue;
                }
                try {
                    if (!ignored1.isSuccessful()) {
                        Log.e(TAG, "Ping HTTP request unsuccessful, code: " + ignored1.code());
                    } else {
                        long endTime = System.nanoTime();
                        // Whole milliseconds by integer division over the execute() call, e.g.
                        // 45,600,000 ns becomes 45 ms.
                        long latencyMs = (endTime - startTime) / 1000000;
                        if (warmupPings <= 0) latencyMeasurements.add(latencyMs);
                        warmupPings--;
                    }
                } finally {
                    // Closing the response releases its connection, so the next keep-alive request
                    // can reuse it.
                    ignored1.close();
                }

            }
            return latencyMeasurements;
        });
    }

    /**
     * Sums the buffer as big-endian 16-bit words and pads an odd last byte as a high byte.
     * Example: bytes 8,0,0,0,192,0,0,0 sum to 0x0800 + 0xC000 = 0xC800; the fold leaves 0xC800,
     * and the complement cast to short is 0x37FF.
     */
    public static short checksum(byte[] buf) {
        int length = buf.length;
        int i = 0;

        // One's complement of the big-endian 16-bit word sum, carry folded once
        long sum = 0;
        while (length > 0) {
            sum += (buf[i++] & 0xff) << 8;
            if (--length == 0) {
                break;
            }
            sum += (buf[i++] & 0xff);
            --length;
        }
        sum = (sum >> 16) + (sum & 0xffff);

        return (short) ~sum;
    }

    /**
     * Builds an 8-byte echo request: type, code 0, checksum, then id and seq, each written low
     * byte first. The checksum is computed while bytes 2 and 3 are still zero and then stored low
     * byte first, e.g. IPv4 with id 192 and seq 0 gives 0x37FF, stored as 0xFF then 0x37.
     */
    public static byte[] buildIcmpPacket(boolean ipv6, short id, short seq) {
        byte[] request = new byte[8];
        // Echo request type: 128 for ICMPv6, 8 for ICMPv4
        request[0] = (byte) (ipv6 ? 128 : 8);
        request[1] = (byte) 0;
        request[2] = (byte) 0;
        request[3] = (byte) 0;
        request[4] = (byte) (id >> 0);
        request[5] = (byte) (id >> 8);
        request[6] = (byte) (seq >> 0);
        request[7] = (byte) (seq >> 8);
        short iPackChsum = checksum(request);
        request[2] = (byte) (iPackChsum >> 0);
        request[3] = (byte) (iPackChsum >> 8);
        return request;
    }
}
