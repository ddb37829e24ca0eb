// Stand-in for ExoPlayerFilter's GlFilter (outside code no registry serves): the type of a
// filter an EPlayerView can hold. The stand-in view does no GL drawing, so it has no shader.
package com.daasuu.epf.filter;

public class GlFilter {
}
