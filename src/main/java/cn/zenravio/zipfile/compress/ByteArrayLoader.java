package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

/**
 * A {@link ModelLoader} for interacting with byte[] data and a
 * {@link DataFetcher} for returning it as a specified data type.
 *
 * @param <Data> The type that will wrap the provided byte[] data.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    /**
     * A factory interface for translating Java byte[] arrays into more complex data types.
     *
     * @param <Data> The type of data that byte[] arrays will be converted into.
     */
    public interface ByteConverter<Data> {
        /**
         * Return the type of Data returned by this factory.
         */
        Class<Data> getDataClass();

        /**
         * Convert the provided byte[] into an instance of the given data class.
         *
         * @param bytes The byte[] to wrap.
         */
        Data convert(byte[] bytes);
    }

    /**
     * Factory for loading {@link InputStream}s from byte[].
     */
    public static class InputStreamFactory implements ModelLoaderFactory<byte[], InputStream> {
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Each call builds a new loader around an anonymous converter.
            return new ByteArrayLoader<InputStream>(new ByteConverter<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream convert(byte[] model) {
                    // ByteArrayInputStream reads the model array directly, so later changes to
                    // that array are visible to the stream.
                    return new ByteArrayInputStream(model);
                }
            });
        }

        /**
         * This factory holds no resources, so teardown has nothing to release.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Factory for loading {@link ByteBuffer}s from byte[].
     */
    public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<ByteBuffer>(new ByteConverter<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer convert(byte[] model) {
                    // ByteBuffer.wrap shares the model array instead of copying it, so writes
                    // through either one are seen by both.
                    return ByteBuffer.wrap(model);
                }
            });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Converts the raw bytes into Data when the fetcher loads.
     */
    public final ByteConverter<Data> factory;

    public ByteArrayLoader(ByteConverter<Data> factory) {
        this.factory = factory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(
            @NonNull byte[] model, int width, int height, @NonNull Options options) {
        // The fetcher keeps a reference to model, not a copy.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, factory));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Every byte[] model is accepted.
        return true;
    }

    public static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        public final byte[] data;
        public final ByteConverter<Data> converter;

        public ByteArrayFetcher(byte[] data, ByteConverter<Data> converter) {
            this.data = data;
            this.converter = converter;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            // Delivers the result synchronously on the calling thread; no failure path exists here
            // except an exception thrown by convert.
            callback.onDataReady(converter.convert(data));
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        /**
         * Loading finishes inside loadData, so there is nothing in flight to cancel.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return converter.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The bytes are already in memory, so the data is reported as LOCAL.
            return DataSource.LOCAL;
        }
    }
}
