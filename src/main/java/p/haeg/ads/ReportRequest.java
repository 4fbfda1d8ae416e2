/*
 * Sends one abnormal-ad report, identified by reportId, as a POST and passes the outcome to the
 * listener held by the base request. buildRequest forms the URL from two remote-config strings,
 * with built-in defaults when either is absent, and builds the JSON body from reportId through
 * requestBuilder. shouldCache returns false for this request.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.jalvovia.HttpMethod;

public class ReportRequest extends BaseReportRequest<ReportResponse> {
    public final long reportId;

    public ReportRequest(long reportId, @NonNull AdInfo2 adInfo) {
        super(adInfo, ReportResponse.class, null);
        this.reportId = reportId;
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    @NonNull
    @Override
    public HttpRequest<ReportResponse> buildRequest() {
        AhConfigHolder configHolder = AhConfigHolder.INSTANCE;
        return new HttpRequest<>(
                HttpMethod.POST,
                "https:" + configHolder.getRemoteConfig().getString("apiUrl", "//gw.reports.example/api/")
                        + configHolder.getRemoteConfig().getString("reportEndpoint", "report"),
                requestBuilder.build(reportId),
                new HttpCallback<ReportResponse>() {
                    @Override
                    public void onSuccess(@NonNull String url, @NonNull String method, @Nullable ReportResponse payload) {
                        // The listener is read when the callback fires, not when the request is
                        // built, so a listener set or cleared in between is honoured.
                        ConfigCallback<ReportResponse> listener = ReportRequest.this.listener;
                        if (listener != null) {
                            listener.onResult(AbnormalAdResult.SUCCESS, url, payload);
                        }
                    }
                    @Override
                    public void onFailure(String url, int code, @Nullable String rawResponse) {
                        ConfigCallback<ReportResponse> listener = ReportRequest.this.listener;
                        if (listener != null) {
                            // Failures pass neither URL nor payload; the status code and raw
                            // response are not forwarded.
                            listener.onResult(AbnormalAdResult.FAILURE, null, null);
                        }
                    }
                }
        );
    }

    @Override
    public @Nullable Class<ReportResponse> getResponseClass() {
        return ReportResponse.class;
    }
}
