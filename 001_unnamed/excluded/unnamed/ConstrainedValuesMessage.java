/*
 * Message class whose a(int) answers generic requests chosen by kj5.v(method). Depending on that
 * value it returns an initialization flag, layout info naming the constrainedValues_ field with
 * zh1, a new instance, a builder, the shared default instance or a lazily created parser.
 */
package unnamed;

public final class ConstrainedValuesMessage extends eq1 {
    public static volatile bq1 PARSER;
    public static final ConstrainedValuesMessage DEFAULT_INSTANCE;
    public final hh3 unknownFields = hh3.d;

    @Override
    public final Object a(int method) {
        switch (kj5.v(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"constrainedValues_", zh1.class});
            case 3:
                return new ConstrainedValuesMessage();
            case 4:
                return new yh1(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                bq1 parser = PARSER;
                if (parser != null) {
                    return parser;
                }
                // Double-checked locking: the volatile PARSER lets later calls skip the lock, and
                // the recheck inside it keeps two threads from each publishing their own parser.
                synchronized (ConstrainedValuesMessage.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new bq1();
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                vr4.z();
                return null;
        }
    }

    static {
        ConstrainedValuesMessage constrainedValuesMessage = new ConstrainedValuesMessage();
        DEFAULT_INSTANCE = constrainedValuesMessage;
        // Masking with 0x7fffffff clears only the top bit of b before the default instance is
        // registered in d.
        constrainedValuesMessage.b = constrainedValuesMessage.b & 0x7fffffff;
        d.put(ConstrainedValuesMessage.class, constrainedValuesMessage);
    }
}
