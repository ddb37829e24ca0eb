// Stand-in for the com.ox GL view library (outside code no registry serves): the type of a
// drawing surface a renderer is attached to.
package com.ox.gl.view;

public interface ISurface {
}
