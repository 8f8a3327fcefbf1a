/*
 * Deletes an image, given as a file path or content Uri, and reports the outcome through one
 * callback of (code, message, path). deletedPicture checks media permissions for the running
 * Android version. deleteFileUri then looks the path up in MediaStore and deletes that row, or
 * deletes the plain file when no row matches. When Android 10+ refuses with a
 * RecoverableSecurityException, a system consent screen is started, and the host Activity must
 * forward its onActivityResult here so the stored path is retried. Codes: 10000 success, -1
 * missing or not deleted, -2 other error, -3 empty path, otherwise the consent screen's result
 * code.
 */
package com.star.sdk.uni.tools.pics

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.star.sdk.uni.tools.WCommonUtil
import java.io.File

class DeletePictureHelp(
    private val activity: Activity,
    private val callBack: ((requestCode: Int, msg: String?, path: String?) -> Unit)
) {
    /**
     * Set on every deletedPicture call so that the retry after the consent screen knows which path
     * to delete again.
     */
    private var deleteImgPath: String? = null
    /**
     * Request code for the consent screen; onActivityResult ignores every other code, so the
     * Activity's other results pass through untouched.
     */
    private val deletePictureRequestCode = 20230

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == deletePictureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A granted consent repeats the whole flow for the stored path, including the
                // permission check.
                deletedPicture(deleteImgPath)
            } else {
                callBack.invoke(resultCode, "申请图片删除权限失败", deleteImgPath)
            }
        }
    }

    fun deletedPicture(uri: Uri) {
        // Converts the Uri to a file path first; if no path comes back, the empty-path check below
        // reports -3.
        deletedPicture(PictureUtil.getImgPath(activity, uri))
    }

    fun deletedPicture(imgPath: String?) {
        deleteImgPath = imgPath
        if (TextUtils.isEmpty(imgPath)) {
            callBack.invoke(-3, "图片地址不能为空", imgPath)
            return
        }
        //注意版本权限
        val permissions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Permissions.build(
                "android.permission.READ_MEDIA_IMAGES"
            ) else Permissions.build(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        SoulPermission.getInstance().checkAndRequestPermissions(
            permissions,
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    // imgPath is non-empty here because empty paths returned before the permission
                    // request.
                    deleteFileUri(imgPath!!)
                }

                // A refusal only opens the app's settings page; the callback is not invoked, so
                // the caller receives no result in this case.
                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    WCommonUtil.wLogD("权限被拒绝")
                    SoulPermission.getInstance().goApplicationSettings()
                }
            }
        )
    }

    /**
     * uri删除
     */
    fun deleteFileUri(imgPath: String) {
        // Finds the MediaStore image row whose DATA column equals the path, fetching only its _ID
        // column.
        val cursor: Cursor = MediaStore.Images.Media.query(
            activity.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=?",
            arrayOf(imgPath), null
        )
        try {
            // Only the first matching row is deleted.
            if (cursor.moveToFirst()) {
                // 删除的是一张图片
                val id = cursor.getLong(0)
                val deleteUri: Uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                val rows: Int = activity.contentResolver.delete(deleteUri, null, null)
                if (rows > 0) {
                    callBack.invoke(10000, "", imgPath)
                } else {
                    callBack.invoke(-1, "删除失败！", imgPath)
                }
            } else {
                // 删除单个文件
                if (!File(imgPath).exists()) {
                    callBack.invoke(-1, "文件不存在！", imgPath)
                    return
                }
                if (File(imgPath).delete()) {
                    callBack.invoke(10000, "", imgPath)
                } else {
                    callBack.invoke(-1, "删除失败！", imgPath)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            WCommonUtil.wLogD("图片删除失败：$e")
            // On Android 10+ the resolver can throw this for media the app does not own, and the
            // exception carries an action that asks the user for consent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                // Shows a dialog that asks the user to grant permission to the URI create, update, or delete request.
                val intentSender: IntentSender =
                    (e as RecoverableSecurityException).getUserAction().getActionIntent()
                        .getIntentSender()
                activity.startIntentSenderForResult(
                    intentSender,
                    deletePictureRequestCode, null, 0, 0, 0, null
                )
            } else {
                callBack.invoke(-2, e.message, imgPath)
            }
        } finally {
            // Runs on every exit from the try block, including the early return for a missing
            // file.
            cursor.close()
        }
    }

}
