/*
 * Turns grouped device records into a ConfigData holding six lists of key/value maps, one list
 * each for blood pressure, weight, activity, sleep, wheeze and record data. The caller supplies
 * the groups to the constructor, then calls buildResult, which walks every group, picks a branch
 * from the category of the group's first record and fills one HashMap per group from each record's
 * type code. Scaled numbers go through scaleValue, and bracketed detail strings go through
 * parseNestedList. The lists and the result map are instance fields filled by buildResult, which
 * then wraps them in the returned ConfigData.
 */
package app.config2;

import app.config.UnitConfig;
import app.device.ConfigData;
import app.text.StringHelper;
import device.util.StringUtil;
import app.data.DataRecord;
import datetime.DateUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class RecordGrouper {

    /**
     * Each inner list is one measurement; buildResult picks the category branch for the whole
     * inner list from its first record alone, so records of other categories in the same list are
     * read through that branch's type switch.
     */
    private ArrayList<ArrayList<DataRecord>> groups;
    /**
     * Each of these six lists receives exactly one map per group whose category matches, in the
     * order the groups appear; buildResult appends to them and never clears them.
     */
    private ArrayList<HashMap<String, Object>> bloodPressures;
    private ArrayList<HashMap<String, Object>> activities;
    private ArrayList<HashMap<String, Object>> sleeps;
    private ArrayList<HashMap<String, Object>> records;
    private ArrayList<HashMap<String, Object>> weights;
    private ArrayList<HashMap<String, Object>> wheezes;
    /**
     * Maps fixed keys to the six category lists above, so it holds the same list objects rather
     * than snapshots of them.
     */
    private HashMap<String, Object> result;

    /**
     * Only the groups argument is kept; the category lists and result map start empty and are
     * filled only when buildResult runs.
     */
    public RecordGrouper(ArrayList<ArrayList<DataRecord>> groups, ArrayList<UnitConfig> unitConfigs, int format) {
        // The caller's list object itself is kept, not a copy, so changes the caller makes to it
        // before buildResult are what gets processed.
        this.groups = groups;
        this.bloodPressures = new ArrayList<>();
        this.activities = new ArrayList<>();
        this.sleeps = new ArrayList<>();
        this.records = new ArrayList<>();
        this.weights = new ArrayList<>();
        this.wheezes = new ArrayList<>();
        this.result = new HashMap<>();
    }

    // Returns rawValue * 10^scaleExp, or rawValue itself if the result is not finite.
    private static float scaleValue(int rawValue, int scaleExp) {
        // The multiplier is built first as a BigDecimal power, so the product is formed in decimal
        // arithmetic and rounded to float only once at the end.
        BigDecimal multiplier = null;
        if (scaleExp < 0) {
            // A negative exponent uses powers of the float 0.1, whose exact binary value is a
            // little above one tenth; for example 655 with exponent -1 gives about 65.500001,
            // which floatValue rounds to 65.5.
            multiplier = (new BigDecimal((float)0.1)).pow(-scaleExp);
        } else {
            // A zero or positive exponent uses exact powers of ten, for example 12 with exponent 2
            // gives 1200 and exponent 0 gives the raw value unchanged.
            multiplier = (new BigDecimal(10)).pow(scaleExp);
        }
        if (multiplier != null) {
            BigDecimal rawBig = new BigDecimal(rawValue);
            if ((rawBig != null)
                    && ((rawBig = rawBig.multiply(multiplier)) != null)) {
                // BigDecimal.floatValue yields an infinity when the product is beyond the float
                // range rather than throwing, which is why the range test follows.
                float scaled = rawBig.floatValue();
                // Only finite results are returned; for example raw 1 with exponent 40 gives 1e40,
                // which exceeds the largest float, becomes positive infinity and fails this test.
                if ((Float.NEGATIVE_INFINITY < scaled) && (Float.POSITIVE_INFINITY > scaled)) {
                    return scaled;
                }
            }
        }
        // Reached only when the scaled product is not finite, so the caller gets the unscaled
        // number, 1.0 in the exponent 40 example.
        return rawValue;
    }

    // Parses "[[a,b,c],[d,e,f],...]" into a list of three-number lists.
    private static ArrayList parseNestedList(String raw) {
        // An empty input skips parsing and returns this empty list; a null input is not handled
        // here, so every caller checks the details string for null first.
        ArrayList outerList = new ArrayList();
        if (!raw.isEmpty()) {
            // Removing one bracket from each end of the outer pair leaves entries joined by "],["
            // so a single split separates them; in the replacement string the backslash makes the
            // bracket literal.
            String formatted = raw.replaceFirst("\\[\\[", "\\[");
            formatted = formatted.replaceFirst("\\]\\]", "\\]");
            // For "[[1,2,3],[4,5,6]]" the two replacements give "[1,2,3],[4,5,6]" and this split
            // gives "[1,2,3" and "4,5,6]"; a single entry such as "[[7,8,9]]" becomes "[7,8,9]"
            // and yields one piece.
            String[] innerLists = formatted.split("\\],\\[");
            for (String inner: innerLists) {
                ArrayList entry = new ArrayList();
                // Each piece keeps at most one leftover bracket at one end, so removing the first
                // "[" and the first "]" leaves just the comma-separated numbers, such as "1,2,3".
                inner = inner.replaceFirst("\\[","");
                inner = inner.replaceFirst("\\]","");
                // Exactly the first three fields are read: a fourth or later field is ignored, and
                // an entry with fewer than three fields makes the array access throw
                // ArrayIndexOutOfBoundsException.
                String[] fields = inner.split(",");
                entry.add(StringUtil.parseNumber(fields[0]));
                entry.add(StringUtil.parseNumber(fields[1]));
                entry.add(StringUtil.parseNumber(fields[2]));
                outerList.add(entry);
            }
        }
        // The result is raw ArrayList types holding one three-element list per bracketed entry, in
        // input order, and it is stored as is in the output maps.
        return outerList;
    }

    public ConfigData buildResult() {
        // Each group produces at most one map, and the order of maps within a category list
        // follows the order of groups here.
        for (ArrayList<DataRecord> group: groups) {
            // The category comes from the first record only, so an empty group throws
            // IndexOutOfBoundsException at this get call.
            int code = StringUtil.getCategoryFromCode(group.get(0).getType());
            // Declared per group, so the last-record reference never carries over from the
            // previous group.
            DataRecord record = null;
            // A category other than 0, 1, 2, 4, 14 or 240 matches no case, so that group adds
            // nothing to any list.
            switch (code) {
                case 0: {
                    // A fresh map per group; a type not matched by the inner switch is skipped,
                    // and when two records in the group share a type the later put replaces the
                    // earlier value.
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    // Records are handled in group order, which matters both for repeated types
                    // and for which record supplies the date, sequence and user id afterwards.
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            case 1: { // SYSTOLIC
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataSystolicKey");
                                break;
                            }
                            case 2: { // DIASTOLIC
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataDiastolicKey");
                                break;
                            }
                            case 3: { // PULSE_RATE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataPulseKey");
                                break;
                            }
                            // This type and type 20 write the same key, so whichever of the two
                            // appears later in the group decides the stored value.
                            case 4: { // MEASUREMENT_POS
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataPositioningIndicatorKey");
                                break;
                            }
                            case 5: { // AMBIENT_TEMP
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataRoomTemperatureKey");
                                break;
                            }
                            case 6: { // IRREGULAR_HEARTBEAT
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataIrregularFlagKey");
                                break;
                            }
                            case 7: { // MOVEMENT
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataMovementFlagKey");
                                break;
                            }
                            case 8: { // BELOW_STANDARD_CUFF
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataCuffFlagKey");
                                break;
                            }
                            case 10: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataConsecutiveMeasurementKey");
                                break;
                            }
                            case 11: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataArtifactDetectionKey");
                                break;
                            }
                            case 12: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataIHBDetectionKey");
                                break;
                            }
                            case 13: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataIrregularPulseDetectionFlagKey");
                                break;
                            }
                            case 14: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataMovementDetectionFlagKey");
                                break;
                            }
                            case 15: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataCuffWrapDetectionFlagKey");
                                break;
                            }
                            case 16: // MEAN_APRATERIAL_PRESSURE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataMeanArterialPressureKey");
                                break;
                            case 17: { // PULSE_RATE_DETECTION_FLAG
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataPulseRateDetectionFlagKey");
                                break;
                            }
                            case 18: { // POSITION_DETECTION_FLAG
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataPositionDetectionFlagKey");
                                break;
                            }
                            case 20: { // MEASUREMENT_POS
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataPositioningIndicatorKey");
                                break;
                            }
                            case 21: { // INTERNAL_TEMP
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataInternalTemperatureKey");
                                break;
                            }
                            case 22: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataMeasurementStartingMethodKey");
                                break;
                            }
                            case 24: { // METS
                                // Unlike most fields here, this value is truncated to int, scaled
                                // by the record's exponent and stored as a Float, for example raw
                                // 35 with exponent -1 stored as 3.5.
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                data.put("IXDADEXVitalDataMeasurementMETsKey", value);
                                break;
                            }
                            case 25: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataDateEnableKey");
                                break;
                            }
                            case 32: {
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataErrorDetailsKey");
                                break;
                            }
                            case 33: { // WARN_ERR
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataErrorCodeKey");
                                break;
                            }
                            case 35: { // DEFORMITY_PULSE_DET_RESULT
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataAtrialFibrillationDetectionFlagKey");
                                break;
                            }
                            case 36: { // DATETIME_DIFF
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataTimeDifferenceKey");
                                break;
                            }
                            case 37: { // INDICATES_NUMBER_OF_OCCURRENCE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataIrregularHeartBeatCountKey");
                                break;
                            }
                            case 38: { // MEASUREMENT_MODE
                                // Lookup table for the mode translation below; its order is not
                                // ascending, so the switch indexes it explicitly rather than by
                                // position of the input code.
                                int[] value = new int[]{0, 1, 5, 2, 3, 4};
                                int mode =  (int) rec.getValue();
                                int last = 0;
                                // Translates the raw mode: 0x0000 gives 0, 0x0001 gives 1, 0x0004
                                // gives 5, 0x0202 gives 2, 0x0802 gives 3 and 0x0A02 gives 4; any
                                // other code keeps the default of 0.
                                switch (mode) {
                                    case 0x0000:
                                        last = value[0];
                                        break;
                                    case 0x0001:
                                        last = value[1];
                                        break;
                                    case 0x0004:
                                        last = value[2];
                                        break;
                                    case 0x0202:
                                        last = value[3];
                                        break;
                                    case 0x0802:
                                        last = value[4];
                                        break;
                                    case 0x0A02:
                                        last = value[5];
                                        break;
                                }
                                // The translated number is always stored, so an unrecognized mode
                                // is indistinguishable from mode 0x0000 in the output.
                                data.put("IXDADEXVitalDataMeasurementModeKey", last);
                                break;
                            }
                            case 39: { // ATRIAL_FIBRILLATION_MODE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataAtrialFibrillationModeKey");
                                break;
                            }
                            case 40: { // MEASUREMENT_MODE_NIGHT_MODE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataMeasurementKindNightModeKey");
                                break;
                            }
                            case 41: { // WARN_ERR_NIGHT_MODE
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataErrorCodeNightModeKey");
                                break;
                            }
                            case 42: { // MANY_TIMES_OF_MEASUREMENT
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataCountMeasurementSuccessNightModeKey");
                                break;
                            }
                            case 43: { // ERROR_TIMES_OF_MEASUREMENT
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataCountMeasurementErrorNightModeKey");
                                break;
                            }
                            case 44: { // MEASUREMENT_DATETIME_NIGHT_MODE
                                // The raw value is turned into text and parsed together with the
                                // record's time zone, then converted again by DateUtil before
                                // storage.
                                long measurementStart = DateUtil.parseDateTime(String.valueOf(rec.getValue()), rec.getTimeZone());
                                data.put("IXDADEXVitalDataMeasurementStartDateNightModeKey", DateUtil.convertDateTime(measurementStart));
                                break;
                            }
                            case 45: { // DISPLAY_ERR_CODES
                                StringHelper.putFieldValue(rec, data, "IXDADEXVitalDataDisplayedErrorCodeNightModeKey");
                                break;
                            }
                        }
                        // Every iteration assigns this, so after the loop it refers to the group's
                        // last record.
                        record = rec;
                    }
                    if (record != null) {
                        // Created per group inside the method, so no formatter instance is shared
                        // between groups or threads; it formats in the JVM's default time zone.
                        SimpleDateFormat sdf =
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // new Date treats the start date as epoch milliseconds, and the text form
                        // is stored next to the raw number under a separate key.
                        data.put("IXDADEXVitalDataMeasurementDateKey", sdf.format(new Date(record.getStartDate())));
                        // The raw start date, sequence and user id come from the last record only,
                        // even when earlier records carry different values.
                        data.put("IXDADEXVitalDataMeasurementStartDateKey", record.getStartDate());
                        data.put("IXDADEXVitalDataSequenceKey", record.getSequence());
                        data.put("IXDADEXVitalDataUserIdKey", record.getUserId());
                    }
                    bloodPressures.add(data);
                    break;
                }
                // Weight groups build one map; its start date, sequence and user id are rewritten
                // by every record, so the last record's values remain.
                case 1: {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            case 0x0101: { // bodyWeight
                                float value;
                                // Negative raw values are stored unscaled, so raw -1 with exponent
                                // -1 is stored as -1.0 rather than -0.1.
                                if (rec.getValue() < 0) {
                                    value = (float)rec.getValue();
                                } else {
                                    // Non-negative values are scaled, for example raw 655 with
                                    // exponent -1 is stored as 65.5.
                                    value = scaleValue((int) rec.getValue(), rec.getExponent());
                                }
                                data.put("IXDADEXWeightKey", value);
                                break;
                            }
                            case 0x0102: { // bodyFatLevel
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightBodyFatLevelClassificationKey");
                                break;
                            }
                            case 0x0103: { // bodyFatPercentage
                                float value;
                                if (rec.getValue() < 0) {
                                    value = (float)rec.getValue();
                                } else {
                                    value = scaleValue((int) rec.getValue(), rec.getExponent());
                                }
                                data.put("IXDADEXWeightBodyFatPercentageKey", value);
                                break;
                            }
                            case 0x0104: { // restingMetabolism
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightRestingMetabolismKey");
                                break;
                            }
                            case 0x0105: { // skeletalMusclePercentage
                                float value;
                                if (rec.getValue() < 0) {
                                    value = (float)rec.getValue();
                                } else {
                                    value = scaleValue((int) rec.getValue(), rec.getExponent());
                                }
                                data.put("IXDADEXWeightSkeletalMusclePercentageKey", value);
                                break;
                            }
                            case 0x0106: { // bmi
                                float value;
                                if (rec.getValue() < 0) {
                                    value = (float)rec.getValue();
                                } else {
                                    value = scaleValue((int) rec.getValue(), rec.getExponent());
                                }
                                data.put("IXDADEXWeightBMIKey", value);
                                break;
                            }
                            case 0x0107: { // bodyAge
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightBodyAgeKey");
                                break;
                            }
                            case 0x0108: { // visceralFatLevel
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightVisceralFatLevelKey");
                                break;
                            }
                            case 0x0109: { // visceralFatLevelClassification
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightVisceralFatLevelClassificationKey");
                                break;
                            }
                            case 0x010A: { // skeletalMuscleClassification
                                StringHelper.putFieldValue(rec, data, "IXDADEXWeightSkeletalMuscleLevelClassificationKey");
                                break;
                            }
                            case 0x010B: { // unused
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                break;
                            }
                            case 0x010C: { // unused
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                break;
                            }
                            case 0x010D: { // unused
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                break;
                            }
                            case 0x010E: { // unused
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                break;
                            }
                        }
                        // Written after the type switch for every record, including ones whose
                        // type matched no case.
                        data.put("IXDADEXWeightDataStartDateKey", rec.getStartDate());
                        data.put("IXDADEXWeightDataSequenceKey", rec.getSequence());
                        data.put("IXDADEXWeightDataUserIdKey", rec.getUserId());
                    }
                    weights.add(data);
                    break;
                }
                // Activity groups mix daily totals and divided entries of the same type; only
                // totals reach the output directly, and their divided entries are gathered under
                // them.
                case 2: {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            // Every one of these type codes takes the same path below and differs
                            // only in the output key chosen near its end.
                            case 0x0201: // STEPS_PER_DAY
                            case 0x0202: // AEROBIC_STEPS_PER_DAY
                            case 0x0203: // EX_STEPS_PER_DAY
                            case 0x0204: // BRISK_WALKING_STEPS_PER_DAY
                            case 0x0205: // ASCENDING_STAIRS_STEPS_PER_DAY
                            case 0x0206: // ASCENDING_STAIRS_STEPS_PER_DAY_FOR_SUM
                            case 0x0207: // NORMAL_STEPS_PER_DAY
                            case 0x0208: // JOGGING_STEPS_PER_DAY
                            case 0x0209: // FAST_STEPS_PER_DAY
                            case 0x0220: // CALORIES_PER_DAY
                            case 0x0221: // WALKING_CALORIES_PER_DAY
                            case 0x0222: // ACTIVITY_CALORIES_PER_DAY
                            case 0x0223: // MEDIUM_AND_HIGH_ACTIVITY_CALORIES_PER_DAY
                            case 0x0224: // TOTAL_CALORIES_PER_DAY
                            case 0x0225:
                            case 0x0241: // EQUIPPING_FLAG
                            case 0x0242: // NOT_RECORDED_FLAG
                            case 0x0243: // FAT_BURNED_PER_DAY
                            case 0x0244:
                            case 0x0245:
                            case 0x0246:
                            case 0x0247:
                            case 0x0248:
                            case 0x0249:
                            case 0x024A:
                            case 0x024B:
                            case 0x024C:
                            case 0x0240: { // DISTANCE_PER_DAY
                                // A record with both a zero divided start date and a zero period
                                // time is a daily total; a record with exactly one of them zero is
                                // neither a total nor a divided entry and is dropped.
                                if ((rec.getDividedStartDate() == 0) && (rec.getPeriodTime() == 0)) {
                                    HashMap<String,Object> stepData = new HashMap<String,Object>();
                                    stepData.put("IXDADEXActivityDataStartDateKey", rec.getStartDate()); // START_DATETIME
                                    stepData.put("IXDADEXActivityDataSequenceKey", rec.getSequence()); // SEQUENCE
                                    float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                    stepData.put("IXDADEXActivityDataMeasurementKey", value);
                                    // Divided Data
                                    ArrayList dividedData = new ArrayList();
                                    // Accumulated as a double from the scaled divided values, for
                                    // example divided values 120, 80 and 0 give 200.0.
                                    double sum = 0;
                                    // The whole group is rescanned for each daily total, so the
                                    // work grows with the square of the group size, and divided
                                    // entries keep their order in the group.
                                    for (DataRecord rec2: group) {
                                        // Divided entries are matched to a total by type only, so
                                        // if a group holds two totals of one type both collect the
                                        // same divided entries.
                                        if ((rec2.getType() == rec.getType())
                                                && (rec2.getDividedStartDate() != 0) && (rec2.getPeriodTime() != 0)) {
                                            HashMap<String,Object> dividedItem = new HashMap<String,Object>();
                                            dividedItem.put("IXDADEXActivityDividedDataStartDateKey", rec2.getDividedStartDate()); // START_DATETIME
                                            dividedItem.put("IXDADEXActivityDividedDataPeriodTimeKey", rec2.getPeriodTime()); // MEASURE_PERIOD_MINUTE
                                            float dividedValue = scaleValue((int) rec2.getValue(), rec2.getExponent());
                                            dividedItem.put("IXDADEXActivityDividedDataMeasurementKey", dividedValue);
                                            // Details are optional; when present they are expanded
                                            // into three-number lists, and a details string with
                                            // fewer than three numbers per entry throws.
                                            if (rec2.getDetails() != null) {
                                                ArrayList rawData = parseNestedList(rec2.getDetails());
                                                dividedItem.put("IXDADEXActivityDividedDataMeasurementDetailsKey", rawData);
                                            }
                                            // The sum includes every matched divided value,
                                            // including any that scaleValue left unscaled because
                                            // of overflow.
                                            sum += dividedValue;
                                            dividedData.add(dividedItem);
                                        }
                                    }
                                    stepData.put("IXDADEXActivityDataDividedDataKey", dividedData); // DIVIDED_DATA
                                    // For 0x0207 to 0x0209 the total replaces the scaled daily
                                    // value with the sum of divided values, stored as a Double
                                    // rather than a Float; with no divided entries the stored
                                    // value becomes 0.0.
                                    switch (rec.getType()) { // override measurement data in cases 0x0207 - 0x0209
                                        case 0x0207: {
                                            stepData.put("IXDADEXActivityDataMeasurementKey", sum); // NORMAL_STEPS_PER_DAY
                                            break;
                                        }
                                        case 0x0208: {
                                            stepData.put("IXDADEXActivityDataMeasurementKey", sum); // JOGGING_STEPS_PER_DAY
                                            break;
                                        }
                                        case 0x0209: {
                                            stepData.put("IXDADEXActivityDataMeasurementKey", sum); // FAST_STEPS_PER_DAY
                                            break;
                                        }
                                    }
                                    // Each type code reaching this point has a key below, and the
                                    // map is stored under that type-specific key.
                                    String key = "";
                                    switch (rec.getType()) {
                                        case 0x0201: // STEPS_PER_DAY
                                            key = "IXDADEXActivityStepsPerDay";
                                            break;
                                        case 0x0202: // AEROBIC_STEPS_PER_DAY
                                            key = "IXDADEXActivityAerobicStepsPerDay";
                                            break;
                                        case 0x0203: // EX_STEPS_PER_DAY
                                            key = "IXDADEXActivityExStepsPerDay";
                                            break;
                                        case 0x0204: // BRISK_WALKING_STEPS_PER_DAY
                                            key = "IXDADEXActivityBriskWalkingStepsPerDay";
                                            break;
                                        case 0x0205: // ASCENDING_STAIRS_STEPS_PER_DAY
                                            key = "IXDADEXActivityAscendingStairsStepsPerDay";
                                            break;
                                        case 0x0206: // ASCENDING_STAIRS_STEPS_PER_DAY_FOR_SUM
                                            key = "IXDADEXActivityAscendingStairsStepsPerDayForSum";
                                            break;
                                        case 0x0207: // NORMAL_STEPS_PER_DAY
                                            key = "IXDADEXActivityNormalStepsPerDay";
                                            break;
                                        case 0x0208: // JOGGING_STEPS_PER_DAY
                                            key = "IXDADEXActivityJoggingStepsPerDay";
                                            break;
                                        case 0x0209: // FAST_STEPS_PER_DAY
                                            key = "IXDADEXActivityFastStepsPerDay";
                                            break;
                                        case 0x0220: // CALORIES_PER_DAY
                                            key = "IXDADEXActivityCaloriesPerDay";
                                            break;
                                        case 0x0221: // WALKING_CALORIES_PER_DAY
                                            key = "IXDADEXActivityWalkingCaloriesPerDay";
                                            break;
                                        case 0x0222: // ACTIVITY_CALORIES_PER_DAY
                                            key = "IXDADEXActivityActivityCaloriesPerDay";
                                            break;
                                        case 0x0223: // MEDIUM_AND_HIGH_ACTIVITY_CALORIES_PER_DAY
                                            key = "IXDADEXActivityMediumAndHighActivityCaloriesPerDay";
                                            break;
                                        case 0x0224: // TOTAL_CALORIES_PER_DAY
                                            key = "IXDADEXActivityTotalCaloriesPerDay";
                                            break;
                                        case 0x0225:
                                            key = "IXDADEXActivityTargetActivityCalories";
                                            break;
                                        case 0x0240: // DISTANCE_PER_DAY
                                            key = "IXDADEXActivityDistancePerDay";
                                            break;
                                        case 0x0241: // EQUIPPING_FLAG
                                            key = "IXDADEXActivityEquippingFlag";
                                            break;
                                        case 0x0242: // NOT_RECORDED_FLAG
                                            key = "IXDADEXActivityNotRecordedFlag";
                                            break;
                                        case 0x0243: // FAT_BURNED_PER_DAY
                                            key = "IXDADEXActivityAmountFatBurnedPerDay";
                                            break;
                                        case 0x0244:
                                            key = "IXDADEXActivityAmountExPerDay";
                                            break;
                                        case 0x0245:
                                            key = "IXDADEXActivityAmountExWalkingPerDay";
                                            break;
                                        case 0x0246:
                                            key = "IXDADEXActivityBasalMetabolism";
                                            break;
                                        case 0x0247:
                                            key = "IXDADEXActivityActivityTimeSedentary";
                                            break;
                                        case 0x0248:
                                            key = "IXDADEXActivityActivityTimeLowIntensity";
                                            break;
                                        case 0x0249:
                                            key = "IXDADEXActivityActivityTimeModerateIntensity";
                                            break;
                                        case 0x024A:
                                            key = "IXDADEXActivityActivityTimeHighIntensity";
                                            break;
                                        case 0x024B:
                                            key = "IXDADEXActivityExerciseIntensity";
                                            break;
                                        case 0x024C:
                                            key = "IXDADEXActivityKindOfExercises";
                                            break;
                                    }
                                    // An empty key leaves the entry out; otherwise a second daily
                                    // total of the same type in the group replaces the first under
                                    // the same key.
                                    if (!key.isEmpty()) {
                                        data.put(key, stepData);
                                    }
                                }
                                break;
                            }
                            // Stored as a Float scaled by the exponent, for example raw 875 with
                            // exponent -1 gives 87.5.
                            case 0x0250: { // ACHIEVEMENT_RATE
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                data.put("IXDADEXActivityAchievementRateKey", value);
                                break;
                            }
                            case 0x0253: { // TARGET_STEPS
                                StringHelper.putFieldValue(rec, data, "IXDADEXActivityTargetStepsKey");
                                break;
                            }
                            case 0x0254: { // TIME_DIFFERENCE
                                StringHelper.putFieldValue(rec, data, "IXDADEXActivityTimeDifferenceKey");
                                break;
                            }
                        }
                        // Assigned for every record, including divided entries and unmatched
                        // types, so the trailing group fields come from the last record in the
                        // group.
                        record = rec;
                    }
                    if (record != null) {
                        data.put("IXDADEXActivityStartDateKey", record.getStartDate());
                        data.put("IXDADEXActivitySequenceNumberKey", record.getSequence());
                        data.put("IXDADEXActivityUserIdKey", record.getUserId());
                    }
                    activities.add(data);
                    break;
                }
                // Sleep groups store three times derived from each record's start date plus an
                // offset, several scaled or copied values, and the body motion list.
                case 4: {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            case 0x0401: { // sleepMeasurementStartDatetime
                                // The start date is divided by 1000 with integer division, the
                                // record value is added in those units and the sum is multiplied
                                // back, so any remainder below 1000 is dropped; start date
                                // 1,000,500 with value 3600 gives (3600 + 1000) * 1000 =
                                // 4,600,000.
                                int dateSign = 1000;
                                long date = rec.getStartDate()/dateSign;
                                long h = (rec.getValue() + date)*dateSign;
                                data.put("IXDADEXSleepTimeInBedKey", h);
                                break;
                            }
                            case 0x0402: { // sleepingDatetime
                                int dateSign = 1000;
                                long date = rec.getStartDate()/dateSign;
                                long h = (rec.getValue() + date)*dateSign;
                                data.put("IXDADEXSleepSleepOnsetTimeKey", h);
                                break;
                            }
                            case 0x0403: { // wakeupDatetime
                                int dateSign = 1000;
                                long date = rec.getStartDate()/dateSign;
                                long h = (rec.getValue() + date)*dateSign;
                                data.put("IXDADEXSleepWakeTimeKey", h);
                                break;
                            }
                            case 0x0404: { // totalSleepTimeInt
                                StringHelper.putFieldValue(rec, data,"IXDADEXSleepTotalSleepTimeKey");
                                break;
                            }
                            case 0x0405: { // sleepEfficiency
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                data.put("IXDADEXSleepSleepEfficiencyKey", value);
                                break;
                            }
                            case 0x0406: { // arousalTimeInt
                                StringHelper.putFieldValue(rec, data,"IXDADEXSleepArousalDuringSleepTimeKey");
                                break;
                            }
                            case 0x0407: { // vecShakeNum
                                // Body motion is stored only when the record carries details,
                                // parsed as three-number entries; without details the key is
                                // absent.
                                if (rec.getDetails() != null) {
                                    ArrayList bodyMotion = parseNestedList(rec.getDetails());
                                    data.put("IXDADEXSleepBodyMotionLevelKey", bodyMotion);
                                }
                                break;
                            }
                            case 0x0408: { // WakeMode
                                StringHelper.putFieldValue(rec, data, "IXDADEXSleepWakeupModeKey");
                                break;
                            }
                            case 0x0409: { // AchievementRate
                                float value = scaleValue((int) rec.getValue(), rec.getExponent());
                                data.put("IXDADEXSleepAchievementRateKey", value);
                                break;
                            }
                            case 0x040A: { // TargetSleepTime
                                StringHelper.putFieldValue(rec, data, "IXDADEXSleepTargetTimeKey");
                                break;
                            }
                            case 0x040B: { // TimeDifference
                                StringHelper.putFieldValue(rec, data, "IXDADEXSleepTimeDifferenceKey");
                                break;
                            }
                        }
                        // The start date, end date, sequence and user id added after the loop come
                        // from this last record.
                        record = rec;
                    }
                    if (record != null) {
                        data.put("IXDADEXSleepDataStartDateKey", record.getStartDate());
                        // Only the sleep branch also records an end date for the group.
                        data.put("IXDADEXSleepDataEndDateKey", record.getEndDate());
                        data.put("IXDADEXSleepDataSequenceKey", record.getSequence());
                        data.put("IXDADEXSleepDataUserIdKey", record.getUserId());
                    }
                    sleeps.add(data);
                    break;
                }
                // Wheeze groups copy up to four values through putFieldValue, each under its own
                // key.
                case 14: {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            case 0x0E02: { // errorWheezeDetectionSum
                                StringHelper.putFieldValue(rec, data, "IXDADEXWheezeKey");
                                break;
                            }
                            case 0x0E03: { // errorWheezeDetectionNoise
                                StringHelper.putFieldValue(rec, data, "IXDADEXWheezeErrorNoiseKey");
                                break;
                            }
                            case 0x0E04: { // errorWheezeDetectionDecreaseBreathingSoundLevel
                                StringHelper.putFieldValue(rec, data, "IXDADEXWheezeErrorDecreaseBreathingSoundLevelKey");
                                break;
                            }
                            case 0x0E05: { // errorWheezeDetectionSurroundingNoise
                                StringHelper.putFieldValue(rec, data, "IXDADEXWheezeErrorSurroundingNoiseKey");
                                break;
                            }
                        }
                        // Written for every record, so the map ends with the last record's start
                        // date, sequence and user id.
                        data.put("IXDADEXWheezeDataStartDateKey", rec.getStartDate());
                        data.put("IXDADEXWheezeDataSequenceKey", rec.getSequence());
                        data.put("IXDADEXWheezeDataUserIdKey", rec.getUserId());
                    }
                    wheezes.add(data);
                    break;
                }
                // Record groups keep a date and a time difference, with the sequence and user id
                // taken from the last record.
                case 240: {
                    HashMap<String,Object> data = new HashMap<String,Object>();
                    for (DataRecord rec: group) {
                        int type = rec.getType();
                        switch (type) {
                            case 0xF001: { // RECORD_DATE
                                // This type stores the record's start date rather than its value.
                                data.put("IXDADEXRecordDataDateKey", rec.getStartDate());
                                break;
                            }
                            case 0xF004: { // TIME_DIFFERENCE
                                StringHelper.putFieldValue(rec, data, "IXDADEXRecordDataTimeDifferenceKey");
                                break;
                            }
                        }
                        // Every record updates this, matched type or not, so the sequence and user
                        // id below come from the group's last record.
                        record = rec;
                    }
                    if (record != null) {
                        // No start date is added here unless a record of type 0xF001 was present
                        // in the group.
                        data.put("IXDADEXRecordDataSequenceKey", record.getSequence());
                        data.put("IXDADEXRecordDataUserIdKey", record.getUserId());
                    }
                    records.add(data);
                    break;
                }
            }
        }
        // All six lists are put even when empty, so each key is always present in the result; a
        // second call on the same instance appends every group's map again to the same lists.
        result.put("IXDADEXVitalDataBloodPressureKey", bloodPressures);
        result.put("IXDADEXVitalDataActivityKey", activities);
        result.put("IXDADEXVitalDataSleepKey", sleeps);
        result.put("IXDADEXVitalDataRecordKey", records);
        result.put("IXDADEXVitalDataWeightKey", weights);
        result.put("IXDADEXVitalDataWheezeKey", wheezes);
        // The returned ConfigData wraps the instance's result map itself, so later changes to this
        // instance's lists appear through it.
        return new ConfigData(result);
    }
}
