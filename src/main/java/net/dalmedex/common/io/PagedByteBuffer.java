package net.dalmedex.common.io;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;

/**
 * A paged buffer that creates a direct buffer of a set number of pages. Each allocation takes a single page, and the
 * page is reclaimed once the returned buffer is no longer reachable.
 */
public class PagedByteBuffer {

    /**
     * One phantom reference per handed-out slice, recording which bitmap bit to clear once the
     * slice is no longer reachable. The references are kept in a linked list ending at tail so
     * they stay reachable themselves; a phantom reference that is collected is never enqueued.
     */
    private class BufferReference extends PhantomReference<ByteBuffer> {
        public final int pageGroup;
        public final int page;
        public BufferReference next, preveous;
        
        public BufferReference(int pageGroup, int page, ByteBuffer referent, ReferenceQueue<? super ByteBuffer> q) {
            super(referent, q);
            this.pageGroup = pageGroup;
            this.page = page;
        }

        /**
         * Unlinks this reference from the list. It updates tail when this is the last node, and
         * patches both neighbours otherwise.
         */
        public void remove() {
            if (next == null) {
                if (preveous == null) { // if this is the only reference
                    tail = null;
                } else { // this element is tail
                  tail = preveous; // set new tail
                  preveous.next = null; // set preveous next to mew tail
                }
            } else {  // this is not the tail
                next.preveous = preveous;   // set hook on next refernce to prev
                if (preveous != null) {     // to to set prev next to next ref 
                    preveous.next = next;
                }
            }
        }
        
        /**
         * Appends this reference as the new tail.
         */
        public void add() {
            if (tail != null) { // exsisting provide tail
                tail.next = this; // as new tail
                preveous = tail; // set provide tails preveous
            }
            tail = this; // set new reference to tail
        }
    }
    
    private final ReferenceQueue<ByteBuffer> references;
    private final ByteBuffer data;
    private final int pageSize;
    /**
     * Bitmap of pages, 32 per int; a set bit means the page is taken.
     */
    private final int[] pages;
    private int freePages;
    private int currentIndex;
    private BufferReference tail;
    
    public PagedByteBuffer(int bufferSize, int pageSize) {
        this.pageSize = pageSize;
        data = ByteBuffer.allocateDirect(bufferSize);
        // Integer division: bytes after the last whole page are never handed out. For example,
        // 1000 bytes with 256-byte pages gives 3 pages.
        freePages = bufferSize/pageSize;
        // Rounds up to whole ints; 40 pages need 2 groups.
        pages = new int[(freePages + 31)/32];
        if (freePages % 32 != 0) { // mark the bits past the last page as used
            // With 40 pages, 40 % 32 = 8, and -1 << 8 sets bits 8..31. The scan then never finds
            // those nonexistent pages free.
            pages[pages.length - 1] = -1 << (freePages % 32);
        }
        references = new ReferenceQueue<ByteBuffer>();
    }
    
    // Allot must be guaranted, lock taken, space available, free pages reclaimed
    private ByteBuffer alloc(int amount) {
        // Precondition: the caller holds the lock and freePages > 0. currentIndex wraps, so with
        // no clear bit this loop never ends.
        int pageGroupOffset = -1;
        int pageOffset = -1;
        
        // currentIndex is kept between calls, so each search resumes at the group where the last
        // one stopped.
        search:
        while (currentIndex < pages.length) { // Scan page groups round-robin until a free page is found
            int pageGroup = pages[currentIndex];
            if (pageGroup != -1) { // Unless least one free page
                for (int pageIndex = 0; pageIndex < 32; pageIndex++) { // Find free page in group
                    if (((pageGroup >> pageIndex) & 1) == 0) { // free
                        pageGroupOffset = currentIndex;
                        pageOffset = pageIndex;
                        pages[currentIndex] |= 1 << pageIndex; // set page bit to used
                        freePages--; // take page
                        break search;
                    }
                }
            }
            currentIndex++;
            if (currentIndex >= pages.length) {
                currentIndex = 0;
            }
        }
        
        // Slice buffer at calc address
        int address = ((pageGroupOffset * 32) + pageOffset) * pageSize;
        // Limit is set before position. Setting position first would throw whenever address is
        // beyond the old limit. With group 1, page 3 and 256-byte pages, address = (32 + 3) * 256
        // = 8960. An amount of 0 still takes a whole page and yields an empty slice.
        data.limit(address + amount);
        data.position(address);
        ByteBuffer result = data.slice();
        
        // If result has leaked then free the bits used by the refereance
        BufferReference reference = new BufferReference(pageGroupOffset, pageOffset, result, references);
        reference.add();
        return result;
    }
    
    /**
     * Reclaims dropped slices first so they count as free.
     */
    public final synchronized boolean hasSpace(int amount) {
        dealloc();
        return freePages > 0 && amount <= pageSize; 
    }
    
    private void dealloc() {
        // Reclaim lost pages
        BufferReference bufferReference = (BufferReference) references.poll();
        while (bufferReference != null) {
            pages[bufferReference.pageGroup] &= ~(1 << bufferReference.page);
            freePages++;
            bufferReference.remove();
            bufferReference = (BufferReference) references.poll();
        }
    }
    
    /**
     * Allocates a buffer of one page; the page is reclaimed once the returned buffer is no longer reachable.
     * 
     * <br><b>Note:</b> OutOfMemoryError is thrown if a allocation of size greater than page size is used
     * or no free page is left
     * 
     * @param amount Amount to be allocated
     * @throws OutOfMemoryError insufficent bytes provided for specified amount 
     */
    public synchronized ByteBuffer allocate(int amount) {
        // Reclaims first so pages of dropped buffers are counted before the checks.
        dealloc();
        if (amount > pageSize) {
            throw new OutOfMemoryError("Insufficent page size for amount required to allocate");
        } else if (freePages == 0) {
            throw new OutOfMemoryError("Insufficent space in paged buffer");
        } else {
            return alloc(amount);
        }
    }
}
