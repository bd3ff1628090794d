/*
 * Stand-in for the RAR JNI library libralnevex_rar.so (com.ralnevex.rar.RarJni, not served):
 * lists and extracts RAR (and the other formats libarchive reads) through Debian's libarchive.
 * Only the methods the app calls are here; creating a RAR archive (libAdd) reports an error,
 * since no served library writes RAR.
 * Errors go to LibCmdData.addMessage(code, strings, ints) as the RAR library's message codes:
 * 1 = general error, 6 = wrong password (RarJni sets LibCmdData.code = 2 on 6).
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <locale.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define UIERROR_GENERALERRMSG 1
#define UIERROR_BADPSW 6

#define LIBARCOPEN_OPENERROR 1
#define LIBARCOPEN_BADARC 2

#define FMTGETITEM_SUCCESS 0
#define FMTGETITEM_EOF 1
#define FMTGETITEM_BROKEN 2

/* file names in UTF-8, whatever the process locale is */
static locale_t utf8_locale(void) {
    static locale_t loc;
    if (!loc)
        loc = newlocale(LC_CTYPE_MASK, "C.UTF-8", (locale_t)0);
    return loc ? loc : LC_GLOBAL_LOCALE;
}

/* a Java string as a malloc'ed UTF-8 C string (NULL for null) */
static char *utf8(JNIEnv *env, jstring s) {
    if (!s)
        return NULL;
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)out);
    out[n] = 0;
    return out;
}

static jstring jstr(JNIEnv *env, const char *s) {
    jsize n = strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jobject field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return (*env)->GetObjectField(env, obj, id);
}

static char *string_field(JNIEnv *env, jobject obj, const char *name) {
    return utf8(env, field(env, obj, name, "Ljava/lang/String;"));
}

static void add_message(JNIEnv *env, jobject cmd, int code, const char *arc, const char *text) {
    jobjectArray strs = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, strs, 0, jstr(env, arc));
    (*env)->SetObjectArrayElement(env, strs, 1, jstr(env, text ? text : ""));
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cmd), "addMessage", "(I[Ljava/lang/String;[I)V");
    (*env)->CallVoidMethod(env, cmd, m, code, strs, (*env)->NewIntArray(env, 0));
}

/* opens LibCmdData.arcName (with LibCmdData.password, if any); *err gets the open error code */
static struct archive *open_archive(JNIEnv *env, jobject cmd, const char *arc, int *err) {
    struct archive *a = archive_read_new();
    archive_read_support_filter_all(a);
    archive_read_support_format_all(a);
    jcharArray pw = field(env, cmd, "password", "[C");
    if (pw) {
        jchar *chars = (*env)->GetCharArrayElements(env, pw, NULL);
        char *p = utf8(env, (*env)->NewString(env, chars, (*env)->GetArrayLength(env, pw)));
        (*env)->ReleaseCharArrayElements(env, pw, chars, JNI_ABORT);
        archive_read_add_passphrase(a, p);
        free(p);
    }
    if (!arc || archive_read_open_filename(a, arc, 64 * 1024) != ARCHIVE_OK) {
        *err = (!arc || access(arc, R_OK) != 0) ? LIBARCOPEN_OPENERROR : LIBARCOPEN_BADARC;
        archive_read_free(a);
        return NULL;
    }
    return a;
}

JNIEXPORT jlong JNICALL Java_com_ralnevex_rar_RarJni_libArcOpen(JNIEnv *env, jobject thiz, jobject cmd) {
    locale_t old = uselocale(utf8_locale());
    char *arc = string_field(env, cmd, "arcName");
    int err = 0;
    struct archive *a = open_archive(env, cmd, arc, &err);
    free(arc);
    uselocale(old);
    return a ? (jlong)(intptr_t)a : err;
}

JNIEXPORT jint JNICALL Java_com_ralnevex_rar_RarJni_libArcGetItem(JNIEnv *env, jobject thiz, jobject cmd, jlong handle, jobject item) {
    struct archive *a = (struct archive *)(intptr_t)handle;
    struct archive_entry *e;
    locale_t old = uselocale(utf8_locale());
    int r = archive_read_next_header(a, &e);
    if (r == ARCHIVE_EOF || r < ARCHIVE_WARN) {
        /* the handle stays open until libArcClose */
        uselocale(old);
        return r == ARCHIVE_EOF ? FMTGETITEM_EOF : FMTGETITEM_BROKEN;
    }
    jclass cls = (*env)->GetObjectClass(env, item);
    const char *name = archive_entry_pathname(e);
    (*env)->SetObjectField(env, item, (*env)->GetFieldID(env, cls, "name", "Ljava/lang/String;"), jstr(env, name ? name : ""));
    (*env)->SetLongField(env, item, (*env)->GetFieldID(env, cls, "size", "J"), archive_entry_size(e));
    (*env)->SetLongField(env, item, (*env)->GetFieldID(env, cls, "mtime", "J"),
                         (jlong)archive_entry_mtime(e) * 1000 + archive_entry_mtime_nsec(e) / 1000000);
    (*env)->SetBooleanField(env, item, (*env)->GetFieldID(env, cls, "dir", "Z"), archive_entry_filetype(e) == AE_IFDIR);
    (*env)->SetBooleanField(env, item, (*env)->GetFieldID(env, cls, "encrypted", "Z"), archive_entry_is_encrypted(e) != 0);
    uselocale(old);
    return FMTGETITEM_SUCCESS;
}

JNIEXPORT void JNICALL Java_com_ralnevex_rar_RarJni_libArcClose(JNIEnv *env, jobject thiz, jobject cmd, jlong handle, jobject info) {
    archive_read_free((struct archive *)(intptr_t)handle);
}

/* LibCmdData.fileNames: "*" or a listed name selects an entry */
static int selected(JNIEnv *env, jobjectArray names, const char *name) {
    jsize n = names ? (*env)->GetArrayLength(env, names) : 0;
    for (jsize i = 0; i < n; i++) {
        char *s = utf8(env, (*env)->GetObjectArrayElement(env, names, i));
        int hit = s && (strcmp(s, "*") == 0 || strcmp(s, name) == 0);
        free(s);
        if (hit)
            return 1;
    }
    return 0;
}

/* extracts the entries named in LibCmdData.fileNames into LibCmdData.destPath */
JNIEXPORT void JNICALL Java_com_ralnevex_rar_RarJni_libExtract(JNIEnv *env, jobject thiz, jobject cmd) {
    locale_t old = uselocale(utf8_locale());
    char *arc = string_field(env, cmd, "arcName");
    char *dest = string_field(env, cmd, "destPath");
    jobjectArray names = field(env, cmd, "fileNames", "[Ljava/lang/String;");
    int err = 0;
    struct archive *a = open_archive(env, cmd, arc, &err);
    if (!a) {
        add_message(env, cmd, UIERROR_GENERALERRMSG, arc ? arc : "", "cannot open archive");
        goto out;
    }
    /* no entry may land outside dest (no "..", no writing through symlinks) */
    struct archive *disk = archive_write_disk_new();
    archive_write_disk_set_options(disk, ARCHIVE_EXTRACT_TIME | ARCHIVE_EXTRACT_SECURE_NODOTDOT | ARCHIVE_EXTRACT_SECURE_SYMLINKS);
    struct archive_entry *e;
    int r;
    while ((r = archive_read_next_header(a, &e)) != ARCHIVE_EOF) {
        if (r < ARCHIVE_WARN) {
            add_message(env, cmd, UIERROR_GENERALERRMSG, arc, archive_error_string(a));
            break;
        }
        const char *name = archive_entry_pathname(e);
        if (!name || !selected(env, names, name))
            continue;
        size_t len = strlen(dest) + strlen(name) + 2;
        char *path = malloc(len);
        snprintf(path, len, "%s/%s", dest, name);
        archive_entry_set_pathname(e, path);
        if (archive_write_header(disk, e) < ARCHIVE_WARN) {
            add_message(env, cmd, UIERROR_GENERALERRMSG, arc, archive_error_string(disk));
            free(path);
            continue;
        }
        const void *buf;
        size_t size;
        la_int64_t offset;
        while ((r = archive_read_data_block(a, &buf, &size, &offset)) == ARCHIVE_OK)
            archive_write_data_block(disk, buf, size, offset);
        archive_write_finish_entry(disk);
        if (r != ARCHIVE_EOF) {
            /* libarchive decrypts zip but not RAR: a RAR error is not a password verdict */
            int rar = (archive_format(a) & ARCHIVE_FORMAT_BASE_MASK) == ARCHIVE_FORMAT_RAR
                      || archive_format(a) == ARCHIVE_FORMAT_RAR_V5;
            int bad_password = archive_entry_is_data_encrypted(e) && !rar;
            add_message(env, cmd, bad_password ? UIERROR_BADPSW : UIERROR_GENERALERRMSG, arc, archive_error_string(a));
            if (r < ARCHIVE_WARN) {
                /* no half-written file is left behind */
                unlink(path);
                free(path);
                break;
            }
        }
        free(path);
    }
    archive_write_free(disk);
    archive_read_free(a);
out:
    free(arc);
    free(dest);
    uselocale(old);
}

JNIEXPORT void JNICALL Java_com_ralnevex_rar_RarJni_libAdd(JNIEnv *env, jobject thiz, jobject cmd) {
    char *arc = string_field(env, cmd, "arcName");
    add_message(env, cmd, UIERROR_GENERALERRMSG, arc ? arc : "", "creating RAR archives is not supported");
    free(arc);
}
