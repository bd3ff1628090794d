package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import androidx.annotation.Keep;
import com.google.android.gms.common.internal.Preconditions;

/**
 * 创建一个 {@link ObjectHelper}：
 * Helper for generating descriptive {@link Object#toString()} methods for classes.
 * <p>Sample toString() method for Objects which provide good identity (ie: intent)
 * <pre>`
 * {@literal @}Override
 * public String toString() {
 * return ObjectHelper.toStringHelper(this)
 * .addValue("playerId", currentPlayer.getId())
 * .addValue("playerName", currentPlayer.getName())
 * .toString();
 * }`</pre>
 * <p>Sample, for Objects with value equality, eg: poi's LatLng
 * <pre>`
 * {@literal @}Override
 * public String toString() {
 * return ObjectHelper.toStringHelper(this)
 * .addValue("lat", lat)
 * .addValue("lng", lng)
 * .toString();
 * } `</pre>
 */
@Keep
public final class ObjectHelper {

    /**
     * 不允许实例化
     */
    public ObjectHelper() {
        // The public constructor always throws, so the class is used only through its static
        // methods.
        throw new AssertionError("Uninstantiable");
    }

    /**
     * 比较参数是否相同
     *
     * @param oldBundle 旧的参数
     * @param newBundle 新的参数
     * @return 如果相同返回 true，否则返回 false
     */
    @NonNull
    @Keep
    public static boolean bundlesEqual(@NonNull Bundle oldBundle, @NonNull Bundle newBundle) {
        // Despite the non-null annotations, null is accepted: two nulls are equal, one null is
        // not.
        if (oldBundle == null || newBundle == null) {
            return oldBundle == newBundle;
        }
        if (oldBundle.size() != newBundle.size()) {
            return false;
        }
        Set<String> keySet = oldBundle.keySet();

        // Sizes already match, so containing every new key means the two key sets are identical.
        if (!keySet.containsAll(newBundle.keySet())) {
            // Different keys.
            return false;
        }

        for (String key : keySet) {

            // Values are compared with equals, so nested Bundles or arrays compare by reference
            // and make this return false even with matching contents.
            if (!equal(oldBundle.get(key), newBundle.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断两个数据是否相同
     *
     * @param object1 数据 1
     * @param object2 数据 2
     * @return 如果相同，返回 true，反之返回 false
     */
    @NonNull
    @Keep
    public static boolean equal(@Nullable Object object1, @Nullable Object object2) {

        // The identity check covers two nulls and avoids calling equals on a null first argument.
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    /**
     * 获取参数的 HashCode
     *
     * @param objects 参数（不定参数）
     * @return 返回 HashCode
     */
    @NonNull
    @Keep
    public static int hash(@NonNull Object... objects) {

        // Order matters: hash("a", "b") and hash("b", "a") usually differ. A null varargs array
        // hashes to 0.
        return Arrays.hashCode(objects);
    }

    /**
     * 生成 ToStringHelper 对象
     *
     * @param object 对象
     * @return 返回 ToStringHelper 对象
     */
    @NonNull
    @Keep
    public static ToStringHelper toStringHelper(@NonNull Object object) {
        return new ToStringHelper(object);
    }

    /**
     * Helper class to simplify implementations of
     * {@link Object#toString()}.
     */
    @Keep
    public final static class ToStringHelper {

        public final Object instance;
        public final List<String> values;

        public ToStringHelper(Object instance) {
            // The instance is required because toString reads its simple class name.
            this.instance = Preconditions.checkNotNull(instance);
            this.values = new ArrayList<>();
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         * <p>If {@code value} is {@code null}, then 'null' is written.</p>
         *
         * @param name  name of the field to add.
         * @param value value of the field to add, can be {@code null}
         */
        @NonNull
        @Keep
        public final ToStringHelper addValue(@NonNull String name, @Nullable Object value) {
            // Each pair is formatted once when added, so later changes to the value are not
            // reflected; calling addValue twice with one name keeps both entries.
            this.values.add(String.valueOf(Preconditions.checkNotNull(name)) + "=" + String.valueOf(value));
            return this;
        }

        /**
         * Returns a string in the format {@code SimpleClassName{name=value, ...}}.
         *
         * @return A constructed {@code String} instance from the supplied parameters.
         */
        @Override
        @NonNull
        @Keep
        public final String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.instance.getClass().getSimpleName());
            sb.append('{');
            int size = this.values.size();

            // A separator goes only between entries, so no values gives "Name{}" and one value
            // gives "Name{a=1}".
            for (int i = 0; i < size; ++i) {
                sb.append(this.values.get(i));

                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
