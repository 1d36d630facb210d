// Stand-in for the app container library: there is no container here, so the context is used as
// the system passed it in.
package container

import android.content.Context

object ContainerBuilder {
    fun buildContext(base: Context): Context = base
}
