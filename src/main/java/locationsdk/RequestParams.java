package locationsdk;

import java.util.Map;

/**
 * What HttpClient.execute sends: the form parameters, the headers and the url, with the device
 * and SDK descriptions that go with the request.
 */
public class RequestParams {
    public Map<String, String> params;
    public Map<String, String> headers;
    public String url;
    public String device;
    public String sdkInfo;
}
