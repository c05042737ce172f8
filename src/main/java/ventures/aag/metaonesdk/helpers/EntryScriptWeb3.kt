/*
 * Reads InpageBridgeWeb3.js once through StringUtil and caches it; the getter returns null until
 * loadScriptWeb3 has run.
 */
package ventures.aag.metaonesdk.helpers

import ventures.aag.metaonesdk.utils.StringUtil

object EntryScriptWeb3 {

  private var entryScriptWeb3: String? = null

  fun loadScriptWeb3() {
    if (entryScriptWeb3 == null) {
      entryScriptWeb3 = StringUtil.readFile("InpageBridgeWeb3.js")
    }
  }

  fun getEntryScriptWeb3(): String? {
    return entryScriptWeb3
  }
}
