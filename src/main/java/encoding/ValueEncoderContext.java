package encoding;

import java.io.IOException;

/** Context for encoding individual value to be written. */
public interface ValueEncoderContext {

    /**
     * Returns this context for chaining.
     */
    ValueEncoderContext addBool(boolean value) throws IOException;
    ValueEncoderContext addString(String text) throws IOException;
}
