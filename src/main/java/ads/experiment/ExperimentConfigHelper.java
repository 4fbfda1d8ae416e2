package ads.experiment;

import com.fenletra.sdk.hsabtest.v2base.HsAbtestBaseABHelper;

import org.json.JSONObject;

/**
 * The fifth ad-quality A/B layer, after ADQA1 to ADQD4. It keeps the group it was given, so that
 * a real group is sent back with the next init request.
 */
public class ExperimentConfigHelper extends HsAbtestBaseABHelper {

    /** The group key from the last initData, the placeholder until a real group arrives. */
    public static String groupKey = "";
    public static boolean isCompleteLoadData = false;

    private ExperimentConfigHelper() {
    }

    private static abstract class Holder {
        private static final ExperimentConfigHelper INSTANCE = new ExperimentConfigHelper();
    }

    public static ExperimentConfigHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean setEnable() {
        return isCompleteLoadData;
    }

    @Override
    protected String setPlaceholderLayer() {
        return "ADQE5_0505";
    }

    @Override
    protected String setAbTestKey() {
        return "ADQE5";
    }

    @Override
    protected String setCurrentTypeName() {
        return "AdQuality05ExperimentConfigHelper";
    }

    @Override
    protected void initData(String abTestKey, JSONObject eObj) {
        groupKey = abTestKey;
        isCompleteLoadData = !setPlaceholderLayer().equals(abTestKey);
    }
}
