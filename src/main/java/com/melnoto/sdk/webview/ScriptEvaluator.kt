/*
 * Runs a JavaScript snippet in a throwaway WebView with JavaScript enabled, discarding the result.
 */
package com.melnoto.sdk.webview

import android.content.Context
import android.webkit.WebView

/**
 * Evaluates a JavaScript code snippet in a separate WebView.
 */
internal class ScriptEvaluator(
    private val context: Context
) {

    fun evaluateScript(script: String?) {
        // A null or empty script does nothing.
        if (!script.isNullOrEmpty()) {
            try {
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    // Literal, case-sensitive <script> and </script> tags are removed so that
                    // wrapped code runs as plain script. Any RuntimeException is swallowed, which
                    // skips evaluation.
                    evaluateJavascript(
                        script.replace("<script>", "")
                            .replace("</script>", ""),
                        null /* resultCallback */
                    )
                }
            } catch (ignored: RuntimeException) {
                // no-op
            }
        }
    }
}
