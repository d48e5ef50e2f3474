/*
 * Receives an encoder's field writes; every add method returns a context so calls can chain, and
 * any write may throw IOException.
 */
package encoding;

import java.io.IOException;

/** Context for encoding an object using ObjectEncoder. */
public interface ObjectEncoderContext {

    /**
     * Name-keyed variants; the FieldDescriptor methods cover the same cases.
     */
    @Deprecated
    ObjectEncoderContext addNamedInt(String name,int value)throws IOException;
    @Deprecated
    ObjectEncoderContext addNamedObject(String name,Object value)throws IOException;
    ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;

    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;
}
