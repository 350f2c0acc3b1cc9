/*
 * Holds triangle indices as 16-bit chars in a direct native-order buffer and mirrors them into a
 * GL element array buffer. upload creates and fills the GL buffer once the resource is ready.
 * putIndices marks the data dirty, and bind re-sends the whole buffer on its next call.
 */
package game;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

import javax.microedition.khronos.opengles.GL11;

public class IndexBuffer extends GlResource {
	private final CharBuffer data;
	private int bufferId;
	
	protected boolean dirty = true;
	protected boolean uploaded;

	/**
	 * The size is counted in chars, so the byte size is twice this: a capacity of 6 gives 12
	 * bytes.
	 */
	private final int capacity; //unit: char (2 bytes)
	protected static int[] nameHolder = new int[1];
	
	public IndexBuffer(int itemCapacity, VboList owner) {
		this.capacity = itemCapacity;
		// A capacity of zero or less allocates no data and never registers with the owner.
		this.data = this.capacity > 0 ? ByteBuffer.allocateDirect(itemCapacity * 2).order(ByteOrder.nativeOrder()).asCharBuffer() : null;

		if (itemCapacity > 0 && owner != null) {
			owner.add(this);
		}
		
		this.owner = owner;
	}
	
	/*
	 * Upload to GPU
	 */
	@Override
	protected void upload(GL11 gl) {
		// Runs at most once per GL buffer; it needs a positive capacity and the ready flag to be
		// set first.
		if (capacity >0 && ready && uploaded == false) {
			
			gl.glGenBuffers(1, nameHolder, 0);
			bufferId = nameHolder[0];
			
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferId);
			gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, capacity * 2, ((Buffer) data).position(0), GL11.GL_STATIC_DRAW);
		
			if (DebugAsserts.ENABLED) {
				DebugAsserts.check(bufferId != 0);
			}
			
			dirty = false;
			uploaded = true;
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			
			if (DebugAsserts.ENABLED) {
				DebugAsserts.check(bufferId != 0);
			}
		}
	}
	
	protected void updateData(GL11 gl) {
		if (dirty){	
			long t1 = 0;
			
			if (Logger.PROFILE_BUFFER_UPLOAD)
				t1 = System.nanoTime();
			
			// The whole buffer is re-sent, not just the changed indices; this relies on bind
			// having just bound bufferId.
			gl.glBufferSubData(GL11.GL_ELEMENT_ARRAY_BUFFER, 0, capacity * 2, ((Buffer) data).position(0));
			dirty = false;
			
			if (Logger.PROFILE_BUFFER_UPLOAD)
				LogTimer.recordSimple(t1, ProfileSection.BUFFER_SUB_DATA);
		}
	}
	
	@Override
	protected void deleteBuffers(GL11 gl) {
		if (uploaded) {
			nameHolder[0] = bufferId;
			gl.glDeleteBuffers(1, nameHolder, 0);
			bufferId = 0;
			uploaded = false;
		}
	}
	
	@Override
	protected void invalidate() {
		// Forgets the id without deleting it, so the next upload generates a new buffer.
		bufferId = 0;
		uploaded = false;
	}

	public int getCapacity() {
		return capacity;
	}
	/*
	 * Sets three indices
	 */
	public void putIndices(int i, char i1, char i2, char i3) {
		// Absolute puts leave the buffer position alone; i is the char index of the first of the
		// three entries.
		data.put(i, i1); 
		data.put(i + 1, i2);  
		data.put(i + 2, i3);
		dirty = true;
	}
	
	public Buffer positionAt(int i) {
		return ((Buffer) data).position(i);
	}
	
	public void bind(GL11 gl){
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		updateData(gl);
	}
	
	public static void unbind(GL11 gl) {
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
	
	protected boolean isUploaded() {
		return uploaded;
	}
}
